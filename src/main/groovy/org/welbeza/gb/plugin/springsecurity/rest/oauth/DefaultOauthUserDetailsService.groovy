/*
 * Looks the OAuth user up in the application's own user store, with the usual checks.
 */
package org.welbeza.gb.plugin.springsecurity.rest.oauth

import org.springframework.security.core.userdetails.UserDetailsChecker
import org.springframework.security.core.userdetails.UserDetailsService

class DefaultOauthUserDetailsService implements OauthUserDetailsService {
    UserDetailsService userDetailsService
    UserDetailsChecker preAuthenticationChecks
}
