/*
 * Carries one face-recognition reply whose error codes cover both registering users and matching
 * faces, with a numeric data field.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

/**
 * Since code is a String, Groovy's == against the integer 10305 is false, so compare against
 * "10305"; treat 10305, 10306 and 15005 alike as no face found, and note that data reads 0.0 when
 * the reply carries none.
 */
class FaceRecognitionResult {
    //0：成功
    //10102 请求的服务不存在
    //10106 参数校验失败
    //10116 无功能权限
    //10163 service 参数无效
    //10305 检测不到人脸
    //10306 检测不到人脸
    //10308 语音数据不完整
    //10310 用户id不存在
    //10311 特征数据不完整
    //10312 图片数据不完整（可能出现base64解析失败）
    //10313 appid与APPID不匹配
    //10314 引擎尚未有注册用户
    //10315 用户已存在
    //10316 用户数超限
    //10319 描摹区域图像加载错误
    //10320 识别区域图像加载错误
    //10321 超出拍摄距离
    //10322 超出拍摄角度
    //10323 戴口罩（需提醒用户摘口罩）
    //10901 遮挡（控制黑板允许时间过长，摄像头遮挡时间不能过长，造成在离线注册识别不能使用）
    //13314 获取图片超时
    //13315 无效图片
    //13316 平台授权服务未找到
    //13317 该服务未订购
    //13318 该服务日调用量超过最大值
    //13319 该服务月调用量超过最大值
    //13320 被客户设置黑名单
    //13324 缺少厂商授权id
    //13325 appid与厂商授权id不匹配
    //13326 表拍d厂商不存在
    //11200 平台授权服务未找到
    //11201 该服务未订购(订购后会有两小时生效时间)
    //11202 该服务日调用量超过最大值
    //11203 该服务月调用量超过最大值
    //11204 被客户设置黑名单
    //15005 抱歉，图片未检测到人脸
    String code
    //业务数据
    float data
    //描述
    String desc
    //唯一会话标识，用于用户问题定位。
    String sid
}
