/*
 * Reads a JWT access token: checks a signed one against the secret, decrypts an encrypted one
 * with the private key, and refuses an expired one.
 */
package org.welbeza.gb.plugin.springsecurity.rest.service

import com.nimbusds.jose.crypto.MACVerifier
import com.nimbusds.jose.crypto.RSADecrypter
import com.nimbusds.jwt.EncryptedJWT
import com.nimbusds.jwt.JWT
import com.nimbusds.jwt.JWTClaimsSet
import com.nimbusds.jwt.JWTParser
import com.nimbusds.jwt.SignedJWT
import org.springframework.security.authentication.BadCredentialsException
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt.RSAKeyProvider

class JwtService {
    String jwtSecret
    RSAKeyProvider keyProvider

    JWTClaimsSet parse(String tokenValue) {
        JWT jwt
        try {
            jwt = JWTParser.parse(tokenValue)
            if (jwt instanceof SignedJWT) {
                if (!jwtSecret || !((SignedJWT) jwt).verify(new MACVerifier(jwtSecret))) {
                    throw new BadCredentialsException('Invalid token signature')
                }
            } else if (jwt instanceof EncryptedJWT) {
                ((EncryptedJWT) jwt).decrypt(new RSADecrypter(keyProvider.privateKey))
            } else {
                throw new BadCredentialsException('Unsigned token')
            }
        } catch (BadCredentialsException e) {
            throw e
        } catch (Exception e) {
            throw new BadCredentialsException('Invalid token', e)
        }
        JWTClaimsSet claims = jwt.JWTClaimsSet
        if (claims.expirationTime?.before(new Date())) {
            throw new BadCredentialsException('Token has expired')
        }
        claims
    }
}
