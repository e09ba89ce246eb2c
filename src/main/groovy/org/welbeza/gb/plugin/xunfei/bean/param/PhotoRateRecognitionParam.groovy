/*
 * Holds four String header values for a photo rating call; only host carries XfValidated.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

class PhotoRateRecognitionParam {
    /**
     * Unlike the three fields below, host is not documented as filled automatically.
     */
    @XfValidated(requested=true)
    String host

    /**
     * google时间，sdk会自动获拿
     */
    String date

    /**
     * 文件摘要，由sdk自动获取
     */
    String digest

    /**
     * 认证密钥，由sdk自动获取
     */
    String authorization
}
