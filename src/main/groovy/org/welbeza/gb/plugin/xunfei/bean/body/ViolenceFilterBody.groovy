/*
 * Mirrors PornographyFilterBody: a lone file string carrying @XfValidated(requested = true).
 */
package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

class ViolenceFilterBody {
    @XfValidated(requested = true)
    String file
}
