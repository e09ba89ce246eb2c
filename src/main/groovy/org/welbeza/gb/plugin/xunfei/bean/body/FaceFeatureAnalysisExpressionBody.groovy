package org.welbeza.gb.plugin.xunfei.bean.body

/**
 * 人脸属性识别请求体
 */
class FaceFeatureAnalysisExpressionBody {
}
