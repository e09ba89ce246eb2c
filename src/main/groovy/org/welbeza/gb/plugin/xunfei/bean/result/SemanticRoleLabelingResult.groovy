/*
 * Holds a semantic role labeling response; data is unparsed JSON text listing each event's
 * predicate and its arguments.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class SemanticRoleLabelingResult {
    /**
     * 解析结果的编码
     * 成功0
     */
    String code

    /**
     * 事件的论元结构信息,为json数组,内容为(json对象):
     * id:事件的序号
     * role:论元信息
     * role_tag:论元类型
     * predicate:事件的谓词
     * word:论元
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
