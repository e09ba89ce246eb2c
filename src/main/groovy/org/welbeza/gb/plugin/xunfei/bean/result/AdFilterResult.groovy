/*
 * Holds one ad-filter reply as four text properties; check that code equals the string "0" before
 * reading data.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

/**
 * Test one scene in the type bitmask with a bitwise AND: 181 & 32 gives 32, so that scene is
 * present, while 181 & 2 gives 0, so it is absent.
 */
class AdFilterResult {
    //0：成功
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
    //11204 被客户设置黑名单（0：成功）
    String code
    //业务数据，文本是否有广告。
    //识别成功后，返回值：
    //dataType                   数据格式
    //dataName:0              是否有广告，0:无广告、1:有广告，2预警文本
    //type：1                      广告类型，按位表示，如下：
    //1:广告或敏感词，
    //2:危险用语，
    //4:侵犯道德或法律的场景，
    //8: 欺诈信息，
    //16:算命相关联想，
    //32：淫秽联想或色情场景(性虐、乱伦、第3者等)，
    //64:侵犯民族、国家、宗教或教义、民族、伦理、政教事务，
    //128:小说
    //其中1表示有广告如果type有多个场景，将所有场景的编码值相加
    //如：128+32+16+4+1=181，表示小说+性虐+算命+道德或法律+广告或敏感词
    String data
    //描述
    String desc
    //唯一会话标识，用于用户问题定位。
    String sid
}
