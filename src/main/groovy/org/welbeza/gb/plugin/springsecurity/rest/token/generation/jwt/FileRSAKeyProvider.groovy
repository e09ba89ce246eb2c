/*
 * Reads the RSA key pair from DER files: the private key in PKCS#8, the public key in X.509.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt

import java.security.KeyFactory
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

class FileRSAKeyProvider implements RSAKeyProvider {
    String privateKeyPath
    String publicKeyPath

    RSAPublicKey getPublicKey() {
        (RSAPublicKey) KeyFactory.getInstance('RSA').generatePublic(new X509EncodedKeySpec(new File(publicKeyPath).bytes))
    }

    RSAPrivateKey getPrivateKey() {
        (RSAPrivateKey) KeyFactory.getInstance('RSA').generatePrivate(new PKCS8EncodedKeySpec(new File(privateKeyPath).bytes))
    }
}
