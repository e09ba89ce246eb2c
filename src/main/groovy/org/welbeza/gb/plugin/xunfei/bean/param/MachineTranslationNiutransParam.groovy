/*
 * Declares no fields, so instances carry no translation parameters at all.
 */
package org.welbeza.gb.plugin.xunfei.bean.param

class MachineTranslationNiutransParam {
}
