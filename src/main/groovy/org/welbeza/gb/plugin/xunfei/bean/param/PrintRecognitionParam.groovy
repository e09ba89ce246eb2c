package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 证照识别-小语（文印）
 */
class PrintRecognitionParam {
    /**
     * 需要检测的图片的语种类型，简体中文-zh-cn
     * */
    @XfValidated(requested = true)
    String language
    /**
     * 图片的地理位置信息
     */
    String location
}
