package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * Holds image_url and image_name strings; XfValidated marks only image_name.
 */
class FaceFeatureAnalysisSexParam {
    String image_url

    @XfValidated(requested = true)
    String image_name
}
