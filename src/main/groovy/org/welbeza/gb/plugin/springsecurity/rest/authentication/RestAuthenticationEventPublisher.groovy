/*
 * Tells the application of REST token events.
 */
package org.welbeza.gb.plugin.springsecurity.rest.authentication

import org.springframework.security.core.Authentication

interface RestAuthenticationEventPublisher {
    void publishTokenCreation(Authentication authentication)
    void publishAuthenticationSuccess(Authentication authentication)
}
