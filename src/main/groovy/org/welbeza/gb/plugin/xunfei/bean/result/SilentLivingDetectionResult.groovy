/*
 * Holds a liveness detection response; data is a primitive float, so an unset score reads 0.0,
 * never null.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class SilentLivingDetectionResult {
    /**
     *静默活体检测的结果值
     */
    float data
    /**
     *测试结果的编码,0代表成功,-1,表示失败
     */
    String code
    /**
     * 错误描述
     * 成功success
     */
    String desc
    /**
     * 本次会话的id,用户提出关于该需求的反馈
     */
    String sid
}
