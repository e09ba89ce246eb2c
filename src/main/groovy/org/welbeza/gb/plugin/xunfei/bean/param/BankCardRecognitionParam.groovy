/*
 * Groovy bean of string properties for a card recognition request; only engine_type carries the
 * XfValidated marker.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

class BankCardRecognitionParam {
    @XfValidated(requested = true)
    String engine_type
    String card_number_image
    String imei
    String osid
    String ua
}
