/*
 * Binds Spring Boot settings under the server prefix onto these fields, with a nested Error holder
 * for the server.error settings.
 */
package org.welbeza.gb.core.config

import org.springframework.boot.autoconfigure.web.ErrorProperties.IncludeStacktrace
import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "server")
class ServerConfigurationProperties {

    String contextPath

    String port

    String httpsport

    Error error

    static class Error {
        /**
         * Uses Spring Boot's IncludeStacktrace enum, so the bound value must name one of its
         * constants.
         */
        IncludeStacktrace includeStacktrace
        boolean pageforstatus
    }
}
