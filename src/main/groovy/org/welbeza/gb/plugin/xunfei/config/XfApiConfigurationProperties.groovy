/*
 * Binds Spring Boot settings under gb.xunfei into one app id and a list of per-API credential
 * entries.
 */
package org.welbeza.gb.plugin.xunfei.config

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "gb.xunfei")
class XfApiConfigurationProperties {

    String appId

    /**
     * Stays null when no gb.xunfei.apis entries are configured, since the field has no default.
     */
    List<Api> apis

    static class Api {
        String apiName
        String apiSecret
        String apiKey
    }
}
