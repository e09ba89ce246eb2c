package org.welbeza.gb.plugin.springsecurity.rest.util

import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSSigner
import com.nimbusds.jose.KeyLengthException
import com.nimbusds.jose.crypto.MACSigner
import com.nimbusds.jose.crypto.MACVerifier
import com.nimbusds.jwt.JWT
import com.nimbusds.jwt.JWTClaimsSet
import com.nimbusds.jwt.JWTParser
import com.nimbusds.jwt.SignedJWT

import org.welbeza.gb.plugin.springsecurity.rest.SpringSecurityRestConfigurationProperties

/**
 * JWT与Security整合工具
 *
 */
public final class JwtSecurityUtils {


    static SpringSecurityRestConfigurationProperties springSecurityRestConfigurationProperties

    /**
     * 签名算法
     */
    static JWSAlgorithm jwsAlgorithm

    /**
     * token 签名
     */
    static JWSSigner signer

    /**
     * token 过期时间
     */
    static long expirationSeconds = 7200

    /**
     * token交换密钥
     * 长度至少需要256位
     */
    static String jwtSecret = "JWT_SECRET_PLACEHOLDER_AT_LEAST_256_BITS_LONG"

    /**
     * token生成
     *
     * @param subject token主题
     * @param key 声明名称
     * @param obj 声明值
     * @param noExpirationTime 永久的
     * @param issuer token签发人
     * @return 序列化后的token
     */
    public static String generateToken(String subject, String key, String obj, boolean noExpirationTime = false, String issuer = "Security REST Plugin") throws JOSEException {
        JWTClaimsSet.Builder claimsSetBuilder = new JWTClaimsSet.Builder()
        claimsSetBuilder.subject(subject)
        Date now = new Date()
        claimsSetBuilder.issueTime(now)

        if (!noExpirationTime) {
            claimsSetBuilder.expirationTime(new Date(now.getTime() + expirationSeconds * 1000))
        }
        claimsSetBuilder.claim(key, obj)
        claimsSetBuilder.issuer(issuer)


        generateAccessToken(claimsSetBuilder.build()).serialize()

    }

    /**
     * 签名生成
     *
     * @param claimsSet 签名信息
     * @return jwt签名
     */
    public static JWT generateAccessToken(JWTClaimsSet claimsSet) throws JOSEException {
        SignedJWT signedJWT = new SignedJWT(new JWSHeader(jwsAlgorithm), claimsSet)
        if (signer == null) {
            try {
                signer = new MACSigner(jwtSecret)
            } catch (KeyLengthException e) {
                e.printStackTrace()
            }
        }
        signedJWT.sign(signer)
        signedJWT

    }

    /**
     * token 验证 验证失败之后跑出异常
     *
     * @param tokenValue token
     * @return JWTClaimsSet 签名相关的声明
     */
    public static JWTClaimsSet validateToken(String tokenValue) throws Exception {

        JWT jwt = JWTParser.parse(tokenValue)

        SignedJWT signedJwt = (SignedJWT) jwt
        if (!signedJwt.verify(new MACVerifier(jwtSecret))) {
            throw new JOSEException("Invalid signature")
        }
        // tokens issued without an expiration time never expire
        if (jwt.getJWTClaimsSet().getExpirationTime()?.before(new Date())) {
            throw new Exception("Token ${tokenValue} has expired")
        }

        jwt.getJWTClaimsSet()
    }
}
