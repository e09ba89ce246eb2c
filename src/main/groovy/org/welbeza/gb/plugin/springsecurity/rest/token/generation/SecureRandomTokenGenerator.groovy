/*
 * Makes an opaque token of 32 random bytes, hex encoded; the storage keeps what it stands for.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.generation

import java.security.SecureRandom

import org.springframework.security.core.userdetails.UserDetails
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken

class SecureRandomTokenGenerator implements TokenGenerator {
    private final SecureRandom random = new SecureRandom()

    AccessToken generateAccessToken(UserDetails details) {
        byte[] bytes = new byte[32]
        random.nextBytes(bytes)
        new AccessToken(details, bytes.encodeHex().toString(), null)
    }
}
