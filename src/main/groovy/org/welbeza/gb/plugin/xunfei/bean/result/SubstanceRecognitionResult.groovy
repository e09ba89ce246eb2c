/*
 * Declares no properties, so an instance holds no response data.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class SubstanceRecognitionResult {
}
