/*
 * Plain Groovy bean of nullable properties: a Boolean details flag and two string arrays,
 * image_url and image_id.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

class AdFilterParam {
    Boolean details
    String[] image_url
    String[] image_id
}
