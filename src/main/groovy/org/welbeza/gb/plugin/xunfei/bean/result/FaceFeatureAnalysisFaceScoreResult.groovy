/*
 * Carries a face-score reply whose score is held in a primitive float.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

/**
 * A failed call cannot leave data empty: the primitive float stays 0.0, which looks like a real
 * score of zero, so confirm that code is the string "0" before trusting it.
 */
class FaceFeatureAnalysisFaceScoreResult {
    //0：成功
    //10102 请求的扩展服务不存在
    //10103 audio为空
    //10104 kitchen为空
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
    //15001 语音长度小于200毫秒
    //15002 无效音频
    //15003 数据过多
    //15005 抱歉，图片未检测到人脸
    //10920 抱歉，图片格式不正确
    String code
    //业务数据: 颜值  float数据。处理失败返回空
    float data
    //描述
    String desc
    //唯一会话标识，用于用户问题定位。
    String sid
}
