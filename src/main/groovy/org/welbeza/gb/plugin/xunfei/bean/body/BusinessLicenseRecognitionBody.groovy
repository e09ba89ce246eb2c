/*
 * Carries one image string, marked XfValidated with requested set to true.
 */
package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

class BusinessLicenseRecognitionBody {
    @XfValidated(requested = true)
    String image
}
