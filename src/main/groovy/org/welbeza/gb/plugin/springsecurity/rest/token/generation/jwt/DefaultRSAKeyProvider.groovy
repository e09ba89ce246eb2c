/*
 * A 2048-bit RSA key pair made when the application starts; its tokens end with the process.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey

class DefaultRSAKeyProvider implements RSAKeyProvider {
    private final KeyPair keyPair

    DefaultRSAKeyProvider() {
        KeyPairGenerator generator = KeyPairGenerator.getInstance('RSA')
        generator.initialize(2048)
        keyPair = generator.generateKeyPair()
    }

    RSAPublicKey getPublicKey() { (RSAPublicKey) keyPair.public }

    RSAPrivateKey getPrivateKey() { (RSAPrivateKey) keyPair.private }
}
