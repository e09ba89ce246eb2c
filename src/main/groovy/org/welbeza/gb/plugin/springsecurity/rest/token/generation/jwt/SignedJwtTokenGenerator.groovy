/*
 * Makes JWTs signed with the shared secret.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.crypto.MACSigner
import com.nimbusds.jwt.JWT
import com.nimbusds.jwt.JWTClaimsSet
import com.nimbusds.jwt.SignedJWT

class SignedJwtTokenGenerator extends AbstractJwtTokenGenerator {
    String jwtSecret
    JWSAlgorithm jwsAlgorithm

    protected JWT generateAccessToken(JWTClaimsSet claimsSet) {
        SignedJWT jwt = new SignedJWT(new JWSHeader(jwsAlgorithm), claimsSet)
        jwt.sign(new MACSigner(jwtSecret))
        jwt
    }
}
