/*
 * Request bean with a details flag and two image arrays, documented as mutually exclusive.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

class PoliticalScrutinyParam {
    /**
     * 是否开启详细标签返回
     */
    Boolean details
    /**
     * 图片公网地址，可用逗号分隔，一次最大支持10张图（与image_id互斥）
     */
    String[] image_url
    /**
     * 图片id（由图片上传接口获取），可用逗号分隔，一次最大支持10张图（与image_url互斥）
     */
    String[] image_id
}
