/*
 * Groovy bean with three String properties and a float data property, each with generated getters
 * and setters.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class FaceWatermarkRecognitionResult {
    String code
    /**
     * Primitive float, so an unset value reads as 0.0 rather than null.
     */
    float data
    String desc
    String sid
}
