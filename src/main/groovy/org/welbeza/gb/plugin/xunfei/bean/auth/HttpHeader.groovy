/*
 * Holds four string header values as plain properties, with no logic.
 */
package org.welbeza.gb.plugin.xunfei.bean.auth

class HttpHeader {

    String xAppId
    String xCurTime
    String xParam
    String xCheckSum
}
