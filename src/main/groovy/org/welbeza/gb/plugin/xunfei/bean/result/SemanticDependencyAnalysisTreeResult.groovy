/*
 * Holds a dependency tree response as four String properties, with data kept as unparsed JSON
 * array text.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

/**
 * Entries in data carry parent ids, where 0 marks the root.
 */
class SemanticDependencyAnalysisTreeResult {
    /**
     * 解析结果的编码
     * 成功0
     */
    String code
    /**
     *依存分析解析结果,为json数组,内容为(json对象):
     *
     *    cont:在第一段话(或句子)中的序号
     *    id:词的序号
     *    lem:词的本体信息
     *    parent:词的依赖结构中的父节点的id值;0表示root
     *    pos:词的词性信息;
     *    pos_tag:词的词性标签信息
     *    relate:词的语义依存关系;
     *    word:词的表层信息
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
