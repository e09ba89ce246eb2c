/*
 * Copies the listed properties of the user into the token's claims.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt

import com.nimbusds.jwt.JWTClaimsSet
import org.springframework.security.core.userdetails.UserDetails

class CustomUserDetailsClaimProvider {
    List userDetailsClaimList

    void customizeClaims(JWTClaimsSet.Builder builder, UserDetails details) {
        userDetailsClaimList?.each { String name ->
            if (details.hasProperty(name)) {
                def value = details."$name"
                builder.claim(name, value instanceof Collection ? value*.toString() : value?.toString())
            }
        }
    }
}
