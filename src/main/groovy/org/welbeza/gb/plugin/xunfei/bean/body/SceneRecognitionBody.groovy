package org.welbeza.gb.plugin.xunfei.bean.body

/**
 * 通用场景识别
 */
class SceneRecognitionBody {
}
