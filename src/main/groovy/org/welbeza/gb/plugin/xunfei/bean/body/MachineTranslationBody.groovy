/*
 * Holds a machine translation request body split into common, business and data groups, with every
 * field annotated XfValidated(requested = true).
 */
package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 机器翻译
 */
class MachineTranslationBody {
    @XfValidated(requested = true)
    Common common
    @XfValidated(requested = true)
    Business business
    @XfValidated(requested = true)
    Data data

    /**
     * These inner classes are non-static, so each instance needs an enclosing
     * MachineTranslationBody.
     */
    class Common {
        @XfValidated(requested = true)
        String app_id
    }

    class Business {
        /**
         * 源语种
         */
        @XfValidated(requested = true)
        String from
        /**
         * 目标语种
         */
        @XfValidated(requested = true)
        String to
    }

    class Data {
        /**
         * 需要翻译的文本内容
         */
        @XfValidated(requested = true)
        String text
    }
}
