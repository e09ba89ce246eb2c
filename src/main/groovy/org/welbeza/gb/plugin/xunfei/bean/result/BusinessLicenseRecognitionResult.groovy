/*
 * Carries one business-license recognition reply; data is JSON text whose result object, in the
 * sample shown, gives dates as English-formatted strings and may leave fields such as rankInfo as
 * empty strings.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class BusinessLicenseRecognitionResult {

    /**
     * 平台返回码
     */
    String code
    /**
     * 业务数据
     * "result":
     * {  "signDate":"Dec 15, 2015",
     * "rankInfo":"",
     * "period":"Aug 26, 2011 To Aug 25, 2031",
     * "establishDate":"",
     * "registerNumber":"...",
     * "name":"...",
     * "type":"其他有限责任公司",
     * "legalPerson":"...",
     * "address": "...",
     * "businessScope": "..."
     * "}"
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
