/*
 * Card recognition options held as string properties; only engine_type is annotated with
 * XfValidated.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

class BusinessCardRecognitionParam {
    @XfValidated(requested = true)
    String engine_type
    String pic_required
    String imei
    String osid
    String ua
}
