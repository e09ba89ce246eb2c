/*
 * Holds one API's access settings; toString prints each field with its name.
 */
package org.welbeza.gb.plugin.xunfei.bean

import groovy.transform.ToString

/**
 * api接入参数信息
 */
@ToString(includeNames = true)
class ApiConf {

    String appId
    String apiName

    String apiUrl
    String apiSecret
    String apiKey
}
