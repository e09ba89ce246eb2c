/*
 * The RSA key pair that encrypted JWTs are made and read with.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt

import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey

interface RSAKeyProvider {
    RSAPublicKey getPublicKey()
    RSAPrivateKey getPrivateKey()
}
