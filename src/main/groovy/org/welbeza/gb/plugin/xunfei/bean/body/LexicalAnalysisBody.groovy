package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 分词请求
 */
class LexicalAnalysisBody {
    /**
     * 输入文本需采用UTF8编码
     */
    @XfValidated(requested = true)
    String text
}
