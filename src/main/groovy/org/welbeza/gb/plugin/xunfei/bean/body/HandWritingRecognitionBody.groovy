package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 手写体识别请求
 */
class HandWritingRecognitionBody {
    /**
     * 图片开始字符串，以data:image/jpeg;base64, 开头 后跟base64码流   最大4M png/jpeg/jpg
     */
    @XfValidated(requested = true)
    String image
}
