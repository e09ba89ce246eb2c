/*
 * String properties for a license recognition request; engine_type is the only annotated one.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

class BusinessLicenseRecognitionParam {
    @XfValidated(requested = true)
    String engine_type
    String imei
    String osid
    String ua
}
