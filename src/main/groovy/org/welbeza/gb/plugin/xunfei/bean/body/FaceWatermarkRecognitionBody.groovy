/*
 * Holds a face image and a watermark image for one request, and marks each field with XfValidated,
 * requested set to true.
 */
package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 人脸比对识别请求体
 */
class FaceWatermarkRecognitionBody {
    /**
     * 图片开始字符串，以data:image/jpeg;base64, 开头 后跟base64码流   最大4M png/jpeg/jpg
     */
    @XfValidated(requested = true)
    String face_image

    @XfValidated(requested = true)
    String watermark_image
}
