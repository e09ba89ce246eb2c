package org.welbeza.gb.plugin.xunfei.bean.param

/**
 * 语义依存分析-树
 */
class SemanticDependencyAnalysisTreeParam {
    /**
     * 业务类型，classical-树
     */
    String type
}
