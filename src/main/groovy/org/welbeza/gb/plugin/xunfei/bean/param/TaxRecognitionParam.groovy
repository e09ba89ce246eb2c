package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 票据识别-增值税发票识别
 */
class TaxRecognitionParam {
    /**
     * 增值税发票-invoice、
     * 增值税发票-代开发票-invoice_agency、
     * 过路费发票-invoice_contol_bridge、
     * 火车/高铁发票-invoice_train、
     * 出租车发票-invoice_taxi、
     * 公路/飞机发票-invoice_road_plane、
     * 客运服务费发票-invoice_bus、
     * 定额发票-invoice_fixed_amount、
     * 汽车销售发票-invoice_vehicle、
     * 小规模纳税人申请代开发票建议-taxationadvice_invoice_penalty
     */
    @XfValidated(requested = true)
    String engine_type
}
