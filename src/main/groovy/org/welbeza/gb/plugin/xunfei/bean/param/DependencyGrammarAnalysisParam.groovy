/*
 * Bean with a single string property, type, and no validation annotations.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

class DependencyGrammarAnalysisParam {
    String type
}
