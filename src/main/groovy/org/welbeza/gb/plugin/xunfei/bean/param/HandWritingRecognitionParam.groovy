/*
 * Bean of five String settings for a handwriting recognition request, where only language carries
 * the XfValidated marker.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

class HandWritingRecognitionParam {
    /**
     * 识别的语种cn、en手写识别
     */
    @XfValidated(requested=true)
    String language
    /**
     * 机构编号：4位以内的10进制数字，由讯飞分配
     */
    String location
    /**
     * 设备码：设备的唯一编号，建议为imei号
     */
    String imei
    /**
     * http协议中UA字段编号
     */
    String osid
    /**
     * 终端的高级系统版本（android高级系统版本user-agent拼接模式）（可选）
     */
    String ua
}
