/*
 * Sets the token's issuer claim.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt

import com.nimbusds.jwt.JWTClaimsSet
import org.springframework.security.core.userdetails.UserDetails

class IssuerClaimProvider {
    String issuerName

    void customizeClaims(JWTClaimsSet.Builder builder, UserDetails details) {
        if (issuerName) {
            builder.issuer(issuerName)
        }
    }
}
