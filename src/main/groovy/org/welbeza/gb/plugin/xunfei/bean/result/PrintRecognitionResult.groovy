/*
 * Groovy bean with String code, desc and sid properties and a float data property.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class PrintRecognitionResult {
    String code
    /**
     * Primitive float, so an unset value reads as 0.0 and null cannot be stored.
     */
    float data
    String desc
    String sid
}
