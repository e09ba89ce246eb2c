package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 关键词抽取请求
 */
class KeywordExtractionBody {
    /**
     * 输入文本需采用UTF8编码
     */
    @XfValidated(requested = true)
    String text
}
