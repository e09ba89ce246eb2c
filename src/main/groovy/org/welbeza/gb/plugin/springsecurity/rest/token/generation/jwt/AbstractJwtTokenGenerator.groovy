/*
 * Builds the claims of a JWT access token: subject, roles, issue and expiry time, and those of
 * the claim providers; the subclass signs or encrypts them.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt

import com.nimbusds.jwt.JWT
import com.nimbusds.jwt.JWTClaimsSet
import org.springframework.security.core.userdetails.UserDetails
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.TokenGenerator
import org.welbeza.gb.plugin.springsecurity.rest.token.storage.TokenStorageService

abstract class AbstractJwtTokenGenerator implements TokenGenerator {
    TokenStorageService jwtTokenStorageService
    Integer defaultExpiration
    List customClaimProviders = []

    AccessToken generateAccessToken(UserDetails details) {
        Date now = new Date()
        JWTClaimsSet.Builder builder = new JWTClaimsSet.Builder()
                .subject(details.username)
                .issueTime(now)
                .claim('roles', details.authorities*.authority)
        if (defaultExpiration) {
            builder.expirationTime(new Date(now.time + defaultExpiration * 1000L))
        }
        customClaimProviders.each { it.customizeClaims(builder, details) }
        JWT jwt = generateAccessToken(builder.build())
        new AccessToken(details, jwt.serialize(), defaultExpiration)
    }

    protected abstract JWT generateAccessToken(JWTClaimsSet claimsSet)
}
