/*
 * Binds the gb.cas.* settings into one bean. SingleSignOutCasBean reads serverUrlPrefix from it to
 * configure the sign-out filter.
 */
package org.welbeza.gb.plugin.springsecurity.cas.config

import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.stereotype.Component

@Component
@ConfigurationProperties(prefix = "gb.cas")
class CasProperties {

    boolean active
    // login 请求路径
    String loginUri
    boolean sendRenew
    String serviceUrl
    String serverUrlPrefix
    String serverUrlEncoding
    String key
    String artifactParameter
    String serviceParameter
    // filter请求处理路径
    String filterProcessesUrl
    // cas 请求回调路径
    String proxyCallbackUrl
    // cas 请求回调地址接受路径
    String proxyReceptorUrl
    /**
     * The sign-out configuration and SingleSignOutCasCondition check the raw
     * gb.cas.useSingleSignout property, not this field.
     */
    boolean useSingleSignout
    String encoding


}
