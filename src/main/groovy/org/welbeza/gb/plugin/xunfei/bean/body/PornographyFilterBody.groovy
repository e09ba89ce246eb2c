/*
 * Body bean holding one file string, annotated @XfValidated(requested = true).
 */
package org.welbeza.gb.plugin.xunfei.bean.body

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

class PornographyFilterBody {
    @XfValidated(requested = true)
    String file
}
