/*
 * Holds a generic response with code, data, desc, message and sid strings.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

import groovy.transform.ToString

/**
 * The generated toString prints each property as name:value, for example XfResult(code:0, ...).
 */
@ToString(includeNames = true)
class XfResult {
    /**
     *解析结果的编码
     */
    String code

    /**
     *词性解析结果
     */
    String data
    /**
     * 错误描述
     * 成功success
     */
    String desc

    String message
    /**
     *本次会话的id,请附带该ID和用户提出关于该需求的反馈
     */
    String sid
}
