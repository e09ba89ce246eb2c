/*
 * Groovy bean of four String properties, each null until set.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class PornographyFilterResult {
    String code
    String data
    String desc
    String sid
}
