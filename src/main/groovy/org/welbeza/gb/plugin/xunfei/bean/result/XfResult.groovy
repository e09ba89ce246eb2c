/*
 * Holds a generic response: code, desc, message and sid strings, and data as the reply gives it
 * (an object or a string).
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
    Object data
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
