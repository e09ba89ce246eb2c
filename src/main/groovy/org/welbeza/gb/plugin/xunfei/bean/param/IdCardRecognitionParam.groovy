/*
 * Holds five String options for an ID card recognition request. They cover the engine choice,
 * which cropped images to return, and the card edge detection mode. Each is an unannotated String
 * that stays null unless the caller sets it.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

class IdCardRecognitionParam {
    /**
     * 识别引擎，默认值normal，可选值normal（常规识别）、scene（切边识别）
     */
    String engine_type
    /**
     * 人头像裁剪图，默认值false
     */
    String head_portrait
    /**
     * 整卡裁剪图，默认值false
     */
    String crop_image
    /**
     * 身份证国徽面图，默认值false
     */
    String id_number_image
    /**
     * 识别模式：
     * none-不开启卡片边缘检测，
     * eq-开启卡片边缘检测但不进行几何校正
     * deg-开启卡片边缘检测并进行几何校正

     * 需要识别的卡片是一定是边缘明显的深色背景
     * 边缘检测和几何校正采用的算法强依赖于卡片边缘和背景的对比度
     * 卡片的边缘对比不明显（比如卡片是白色背景）时，将导致无法检测边缘
     * 开启几何校正时，如果边缘检测失败，则会导致无法校正
     * 默认值none
     */
    String recognize_mode
}
