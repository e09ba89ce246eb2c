/*
 * Signing of the v2 API requests: the SHA-256 digest of the body and the HmacSHA256 signature
 * of the header lines, both Base64 encoded.
 */
package org.welbeza.gb.plugin.xunfei.utils

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SignUtil {

    static String signBody(String body) {
        MessageDigest digest = MessageDigest.getInstance('SHA-256')
        digest.digest(body.getBytes(StandardCharsets.UTF_8)).encodeBase64().toString()
    }

    static String hmacsign(String data, String secret) {
        Mac mac = Mac.getInstance('HmacSHA256')
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), 'HmacSHA256'))
        mac.doFinal(data.getBytes(StandardCharsets.UTF_8)).encodeBase64().toString()
    }
}
