/*
 * Empty bean whose instances hold no machine translation settings of their own.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

class MachineTranslationParam {
}
