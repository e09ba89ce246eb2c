package org.welbeza.gb.plugin.xunfei.bean.param

/**
 * 语义依存分析-图
 */
class SemanticDependencyAnalysisGraphParam {
    /**
     * 业务类型，classical
     */
    String type
}
