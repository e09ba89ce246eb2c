/*
 * The authentication that a REST token stands for: the user, the token string, and its expiry.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token

import org.springframework.security.authentication.AbstractAuthenticationToken
import org.springframework.security.core.userdetails.UserDetails

class AccessToken extends AbstractAuthenticationToken {
    String accessToken
    Integer expiration
    UserDetails principal

    AccessToken(String accessToken) {
        super(null)
        this.accessToken = accessToken
    }

    AccessToken(UserDetails principal, String accessToken, Integer expiration) {
        super(principal.authorities)
        this.principal = principal
        this.accessToken = accessToken
        this.expiration = expiration
        setAuthenticated(true)
    }

    Object getCredentials() { accessToken }

    Object getPrincipal() { principal }
}
