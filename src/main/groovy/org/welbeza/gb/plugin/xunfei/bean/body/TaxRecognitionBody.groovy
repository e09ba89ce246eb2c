package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 通用票据识别-出租车发票识别
 */
class TaxRecognitionBody {

    /**
     * 图片文件（BASE64编码）
     */
    @XfValidated(requested = true)
    String image
}
