/*
 * The application's authentication success handler: sends the user on to the saved request or
 * the default target. CasSuccessLoginHandler hands on to it after its own work.
 */
package org.welbeza.gb.plugin.springsecurity.config

import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler
import org.springframework.security.web.authentication.AuthenticationSuccessHandler

class SuccessLoginHandler extends SavedRequestAwareAuthenticationSuccessHandler {
    AuthenticationSuccessHandler successLoginHandler
}
