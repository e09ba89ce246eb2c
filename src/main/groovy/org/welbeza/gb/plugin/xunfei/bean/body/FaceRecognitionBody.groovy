/*
 * Holds the two image strings for one face comparison request, and marks both fields with
 * XfValidated, requested set to true.
 */
package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 人脸比对识别请求体
 */
class FaceRecognitionBody {
    /**
     * 图片开始字符串，以data:image/jpeg;base64, 开头 后跟base64码流   最大4M png/jpeg/jpg
     */
    @XfValidated(requested = true)
    String first_image

    @XfValidated(requested = true)
    String second_image
}
