/*
 * Carries an emotion-analysis reply; data is JSON text whose ret array pairs each score with a
 * type.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class EmotionAnalysisResult {

    //0：成功
    String code

    //业务数据
    //{"ret":[{"score":0.835,"type":"good"}]}
    String data

    //描述
    String desc

    //唯一会话标识，用于用户问题定位。
    //示例：BizEd45cfc7c@dx138453a84513010100
    String sid

}
