package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * Same two string properties as the age bean; only image_name carries XfValidated.
 */
class FaceFeatureAnalysisExpressionParam {
    String image_url

    @XfValidated(requested = true)
    String image_name
}
