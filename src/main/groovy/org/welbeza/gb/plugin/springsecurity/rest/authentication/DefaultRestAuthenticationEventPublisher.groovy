/*
 * Publishes Spring Security's authentication success events for REST tokens.
 */
package org.welbeza.gb.plugin.springsecurity.rest.authentication

import org.springframework.security.authentication.event.AuthenticationSuccessEvent
import org.springframework.security.core.Authentication
import org.welbeza.gb.core.GbSpringUtils

class DefaultRestAuthenticationEventPublisher implements RestAuthenticationEventPublisher {

    void publishTokenCreation(Authentication authentication) {
        GbSpringUtils.publishEvent(new AuthenticationSuccessEvent(authentication))
    }

    void publishAuthenticationSuccess(Authentication authentication) {
        GbSpringUtils.publishEvent(new AuthenticationSuccessEvent(authentication))
    }
}
