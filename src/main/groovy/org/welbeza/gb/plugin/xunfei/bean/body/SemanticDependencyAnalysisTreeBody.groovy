package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 语义依存分析（树结构）
 */
class SemanticDependencyAnalysisTreeBody {
    /**
     * 待输入句子
     */
    @XfValidated(requested = true)
    String text
}
