/*
 * Groups three string values, host, date and authorization, with no logic.
 */
package org.welbeza.gb.plugin.xunfei.bean.auth

class WsAuth {
    String host
    String date
    String authorization
}
