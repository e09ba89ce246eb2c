/*
 * Carries a face gender-analysis reply in which data is one float.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

/**
 * An unset primitive float reads 0.0, the same value as the male code, so confirm that code equals
 * the string "0" before reading data.
 */
class FaceFeatureAnalysisSexResult {
    //0：成功
    //10102 请求的扩展服务不存在
    //10106 参数校验失败
    //10109 appId无效
    //10110 无授权
    //10113 apiKey 不合法
    //10114 apiSecret 不合法
    //10160 解析请求数据失败
    //10161 Base64解码失败
    //10163 service 参数无效
    //10200 读取数据超时
    //10201 数据长度为零
    //11200 平台授权服务未找到
    //11201 该服务未订购(订购后会有两小时生效时间)
    //11202 该服务日调用量超过最大值
    //11203 该服务月调用量超过最大值
    //11204 被客户设置黑名单
    //15005 抱歉，图片未检测到人脸
    //10920 抱歉，图片格式不正确
    String code
    //业务数据: sex 0：男性、1：女性; prob 为float数据, 0-1
    float data
    //描述
    String desc
    //唯一会话标识，用于用户问题定位。
    String sid
}
