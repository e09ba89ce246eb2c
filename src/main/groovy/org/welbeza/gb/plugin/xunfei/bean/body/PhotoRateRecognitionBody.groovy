package org.welbeza.gb.plugin.xunfei.bean.body

/**
 * 照片质量请求体
 */
class PhotoRateRecognitionBody {
}
