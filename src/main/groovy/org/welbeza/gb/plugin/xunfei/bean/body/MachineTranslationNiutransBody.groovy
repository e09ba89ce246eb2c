/*
 * Holds a machine translation request as common, business and data sections, with the app id,
 * language pair and text each marked required through XfValidated.
 */
package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 小牛翻译请求参数封装
 */
class MachineTranslationNiutransBody {
    /**
     * These nested classes are non-static, so creating one needs an enclosing body instance.
     */
    private class Common{
        @XfValidated(requested = true)
        String app_id
    }
    private class Business{
        @XfValidated(requested = true)
        String from
        @XfValidated(requested = true)
        String to
    }
    private class Data{
        @XfValidated(requested = true)
        String text
    }
    
    Common common
    Business business
    Data data
}
