/*
 * Holds a tax recognition response as four String properties, with data as raw text.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class TaxRecognitionResult {
    /**
     *解析结果的编码
     */
    String code

    /**
     *识别结果
     */
    String data
    /**
     * 错误描述
     * 成功success
     */
    String desc
    /**
     *本次会话的id,请附带该ID和用户提出关于该需求的反馈
     */
    String sid
}
