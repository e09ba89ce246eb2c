/*
 * Makes JWTs encrypted with the provider's RSA public key.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.crypto.RSAEncrypter
import com.nimbusds.jwt.EncryptedJWT
import com.nimbusds.jwt.JWT
import com.nimbusds.jwt.JWTClaimsSet

class EncryptedJwtTokenGenerator extends AbstractJwtTokenGenerator {
    RSAKeyProvider keyProvider
    JWEAlgorithm jweAlgorithm
    EncryptionMethod encryptionMethod

    protected JWT generateAccessToken(JWTClaimsSet claimsSet) {
        EncryptedJWT jwt = new EncryptedJWT(new JWEHeader(jweAlgorithm, encryptionMethod), claimsSet)
        jwt.encrypt(new RSAEncrypter(keyProvider.publicKey))
        jwt
    }
}
