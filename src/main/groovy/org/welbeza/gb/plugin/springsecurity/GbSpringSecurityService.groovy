/*
 * Reads the authentication of the current request.
 */
package org.welbeza.gb.plugin.springsecurity

import org.springframework.security.authentication.AuthenticationTrustResolver
import org.springframework.security.core.Authentication
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class GbSpringSecurityService {

    @Autowired
    AuthenticationTrustResolver authenticationTrustResolver

    Authentication getAuthentication() {
        SecurityContextHolder.context.authentication
    }

    boolean isLoggedIn() {
        Authentication authentication = getAuthentication()
        authentication != null && !authenticationTrustResolver.isAnonymous(authentication)
    }
}
