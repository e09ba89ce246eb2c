/*
 * Publishes nothing: used while the REST part is off.
 */
package org.welbeza.gb.plugin.springsecurity.rest.authentication

import org.springframework.security.core.Authentication

class NullRestAuthenticationEventPublisher implements RestAuthenticationEventPublisher {
    void publishTokenCreation(Authentication authentication) {}

    void publishAuthenticationSuccess(Authentication authentication) {}
}
