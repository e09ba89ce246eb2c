package org.welbeza.gb.plugin.xunfei.bean.param

/**
 * 静默活体检测
 */
class SilentLivingDetectionParam {
    /**
     * 用于返回活体检测的图片base64
     */
    Boolean get_image
}
