/*
 * Carries one bank-card recognition reply; data is kept as raw JSON text, so callers parse its
 * result object themselves.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class BankCardRecognitionResult {

    /**
     * 平台返回码
     */
    String code

    /**
     * 业务数据
     * {"result":{"bank_card_num":"...","card_name":"中国建设银行",
     * "bank_name":"应借记卡","card_type":"CCB"}}
     */
    String data

    /**
     * 描述
     */
    String desc


    /**
     * 用户问题定位用
     * 示例：BizEd07517@hu13e5fdd998b0100
     */
    String sid
}
