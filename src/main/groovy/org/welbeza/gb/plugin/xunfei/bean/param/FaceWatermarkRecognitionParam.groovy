/*
 * Plain bean holding one nullable Boolean, auto_rotate, for a watermarked-face recognition
 * request.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

class FaceWatermarkRecognitionParam{
    /**
     * 是否自动旋转图像至正向(true/false)
     * 默认值为false。注意：自动旋转对照片中的人物本身姿态不做纠正。
     */
    Boolean auto_rotate
}
