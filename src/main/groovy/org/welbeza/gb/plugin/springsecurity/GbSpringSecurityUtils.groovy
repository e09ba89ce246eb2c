/*
 * Holds the HttpSecurity and AuthenticationManagerBuilder of the main security configuration,
 * so that the plug-in configurations add their filters and providers to the one chain.
 */
package org.welbeza.gb.plugin.springsecurity

import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder
import org.springframework.security.config.annotation.web.builders.HttpSecurity

final class GbSpringSecurityUtils {
    static HttpSecurity httpSecurity
    static AuthenticationManagerBuilder authenticationManagerBuilder
}
