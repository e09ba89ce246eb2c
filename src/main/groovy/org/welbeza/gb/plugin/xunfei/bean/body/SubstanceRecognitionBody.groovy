package org.welbeza.gb.plugin.xunfei.bean.body

/**
 * 实物识别
 */
class SubstanceRecognitionBody {
}
