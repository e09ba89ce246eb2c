/*
 * Same shape as PrintRecognitionBody: one image string under @XfValidated(requested = true).
 */
package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 印刷文字的识别--多语种版
 */
class PrintRecognitionMultilingualBody {
    @XfValidated(requested = true)
    String image
}
