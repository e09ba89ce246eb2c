package org.welbeza.gb.plugin.xunfei.bean.param

/**
 * 语义角色标注
 */
class SemanticRoleLabelingParam {
    /**
     * 业务类型，目前仅支持：classical
     */
    String type
}
