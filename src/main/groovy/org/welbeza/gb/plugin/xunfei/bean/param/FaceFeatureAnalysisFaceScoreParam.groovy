package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * Image reference bean with image_url and image_name; only image_name is annotated.
 */
class FaceFeatureAnalysisFaceScoreParam {
    String image_url

    @XfValidated(requested = true)
    String image_name
}
