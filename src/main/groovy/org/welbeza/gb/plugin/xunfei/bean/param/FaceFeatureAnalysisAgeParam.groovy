package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * Two string properties describe the image; only image_name is annotated, image_url is not.
 */
class FaceFeatureAnalysisAgeParam {
    String image_url

    @XfValidated(requested = true)
    String image_name
}
