package org.welbeza.gb.plugin.xunfei.bean.param

/**
 * 鉴暴恐
 */
class ViolenceFilterParam {
    /**
     * 默认值：false，需要返回详细识别效果时可传true，传true时，接口返回自定义的识别结果状态码和标签名
     */
    Boolean details
    /**
     * 可选值为图片的url地址，上限为10张，1封面图片都是jpg格式，像素大小为480*360，图片小于200K 。 2直播图片都是jpg格式，像素大小为1280*720，图片小于2M
     * */
    String[] image_url
    /**
     * 调用暴恐涉政识别控制台上传图片返回的id编码
     */
    String[] image_id
}
