/*
 * Empty Groovy class that declares no properties, fields or methods.
 */
package org.welbeza.gb.plugin.xunfei.bean.result

class HandWritingRecognitionResult {
}
