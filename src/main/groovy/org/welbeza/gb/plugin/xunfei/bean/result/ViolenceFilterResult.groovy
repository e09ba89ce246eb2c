/*
 * Holds a violence and prohibited-content filter response; data is unparsed JSON text of flagged
 * words per sentence index.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class ViolenceFilterResult {
    /**
     * 解析结果的编码
     */
    String code
    /**
     * 暴恐违禁结果,为json数组,内容为:
     * index:切分句子的序号
     * word:切分词
     * cat:类别(暴,恐,违禁)
     * num:结果累计数
     */
    String data
    /**
     * 错误描述
     * 成功success
     */
    String desc
    /**
     * 本次会话的id,请附带该ID和用户提出关于该需求的反馈
     */
    String sid
}
