package org.welbeza.gb.plugin.xunfei.bean.param

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated

/**
 * 场景识别
 */
class SceneRecognitionParam {
    /**
     * http、https地址，需要先对字节流做base64编码。输入数据大小在4M以内，格式支持jpg 或 png
     * */
    String image_url
    /**
     * 图片名称（简单描述），例如：01.jpg或01，必须带有图片后缀或不带，带有除 jpg/png 外其他后缀则报错，不填image_name则识别结果只返回top5标签及概率
     */
    @XfValidated(requested = true)
    String image_name
}
