package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 静默活体检测
 */
class SilentLivingDetectionBody {

    /**
     * 图片文件（BASE64编码）
     */
    @XfValidated(requested = true)
    String file
}
