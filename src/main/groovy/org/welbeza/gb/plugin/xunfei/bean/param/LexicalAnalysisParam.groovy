/*
 * Single-field bean for lexical analysis; type stays null unless set.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

class LexicalAnalysisParam {
    /**
     *词法分析类型：pkuseg（默认），jieba
     */
    String type
}
