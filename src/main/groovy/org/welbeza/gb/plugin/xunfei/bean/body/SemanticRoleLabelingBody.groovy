package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 语义角色标注
 */
class SemanticRoleLabelingBody {
    /**
     * 待输入句子
     */
    @XfValidated(requested = true)
    String text
}
