package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 证照识别-小语（文印）多语种识别
 */
class PrintRecognitionMultilingualParam {
    /**
     * Passport_Filed：小语种护照
     * Passport：中国护照
     * MalaysianID：马来西亚身份证
     * HK_Permanent：香港永久性居民身份证
     * HK_Non_Permanent：香港非永久性居民身份证
     * HK_Visa：香港通行证
     * HK_Visa_New：香港新版通行证
     */
    @XfValidated(requested = true)
    String engine_type
    /***
     * 手机设备唯一标识
     */
    String imei
    /***
     * 手机设备操作系统版本号
     */
    String osid
    /***
     * 手机UA信息
     */
    String ua
}
