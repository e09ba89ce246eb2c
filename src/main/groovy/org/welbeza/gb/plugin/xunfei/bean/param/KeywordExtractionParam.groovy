/*
 * Single-field bean passed with a keyword extraction request; type is unchecked here.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

class KeywordExtractionParam {
    /**
     * 关键词抽取类型：high(关键短语)，med（关键词）
     */
    String type
}
