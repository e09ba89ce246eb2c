/*
 * Holds one string property, type; Groovy generates its getter and setter.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

class EmotionAnalysisParam {
    String type
}
