/*
 * Carries one business-card recognition reply, keeping code, data, desc and sid as unparsed
 * strings.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class BusinessCardRecognitionResult {

    /**
     * 平台返回码
     */
    String code

    /**
     * 业务数据
     */
    String data

    /**
     * 描述
     */
    String desc

    /**
     * 用户问题定位用
     */
    String sid
}
