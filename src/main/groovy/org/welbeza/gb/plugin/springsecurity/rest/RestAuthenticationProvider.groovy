/*
 * Authenticates a request's token through the token storage.
 */
package org.welbeza.gb.plugin.springsecurity.rest

import org.springframework.security.authentication.AuthenticationProvider
import org.springframework.security.core.Authentication
import org.springframework.security.core.userdetails.UserDetails
import org.welbeza.gb.plugin.springsecurity.rest.service.JwtService
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken
import org.welbeza.gb.plugin.springsecurity.rest.token.storage.TokenStorageService

class RestAuthenticationProvider implements AuthenticationProvider {
    TokenStorageService tokenStorageService
    boolean useJwt
    JwtService jwtService

    Authentication authenticate(Authentication authentication) {
        AccessToken accessToken = (AccessToken) authentication
        Integer expiration = null
        if (useJwt) {
            Date expiry = jwtService.parse(accessToken.accessToken).expirationTime
            expiration = expiry ? (int) ((expiry.time - System.currentTimeMillis()) / 1000) : null
        }
        UserDetails user = tokenStorageService.loadUserByToken(accessToken.accessToken)
        new AccessToken(user, accessToken.accessToken, expiration)
    }

    boolean supports(Class<?> authentication) {
        AccessToken.isAssignableFrom(authentication)
    }
}
