/*
 * Holds the request fields for an image pornography check: which scenario applies, whether
 * detailed results come back, and the images given as URL or id arrays.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

/**
 * 鉴黄
 */
class PornographyFilterParam {

    /**
     * 图片格式为JPG、JPEG、PNG（不支持动态图），图片大小在10M以下，长宽低于4096维度，参数必须包含image_url或者image_id
     * */
    String scenario//可选值为：pornDetect（图片可用作头像、各式封面，在直播、短视频等场景下使用），pornDetectLite（图片仅在即时通讯、聊天、弹幕、评论等场景下使用）
    /**
     * As a Boolean wrapper rather than a primitive, this field can stay null when unset instead of
     * defaulting to false.
     */
    Boolean details//默认值：false，需要返回详细识别效果时可传true，传true时接口返回鉴黄识别和裁切后的图片
    String[] image_url//可选值为图片的url地址，上限为10张
    String[] image_id//调用暴恐涉政识别控制台上传图片返回的id编码
}
