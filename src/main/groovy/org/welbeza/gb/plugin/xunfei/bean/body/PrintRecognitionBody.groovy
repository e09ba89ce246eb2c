/*
 * Body bean with one image string, marked @XfValidated with requested set.
 */
package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 *  印刷文字的识别
 */
class PrintRecognitionBody {
    @XfValidated(requested = true)
    String image
}
