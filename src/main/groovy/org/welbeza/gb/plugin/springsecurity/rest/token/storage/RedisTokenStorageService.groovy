/*
 * Keeps tokens in Redis. An opaque token maps to its username; a JWT carries its user itself,
 * so for one only the removal (logout) is kept, until the token would have expired.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.storage

import java.util.concurrent.TimeUnit

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.data.redis.core.StringRedisTemplate
import org.springframework.security.authentication.BadCredentialsException
import org.springframework.security.core.userdetails.UserDetails
import org.springframework.security.core.userdetails.UserDetailsService
import org.springframework.stereotype.Service
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.springsecurity.rest.SpringSecurityRestConfigurationProperties
import org.welbeza.gb.plugin.springsecurity.rest.service.JwtService

@Service
class RedisTokenStorageService implements TokenStorageService {
    static final String PREFIX = 'gb:rest:token:'

    @Autowired
    StringRedisTemplate stringRedisTemplate

    @Autowired
    UserDetailsService userDetailsService

    @Autowired
    SpringSecurityRestConfigurationProperties springSecurityRestConfigurationProperties

    private boolean isJwt() {
        springSecurityRestConfigurationProperties.token.storage.useJwt
    }

    private long getExpiration() {
        springSecurityRestConfigurationProperties.token.storage.jwt?.expiration ?: 0
    }

    UserDetails loadUserByToken(String tokenValue) {
        String username
        if (isJwt()) {
            if (stringRedisTemplate.hasKey(PREFIX + tokenValue)) {
                throw new BadCredentialsException('Token has been removed')
            }
            username = GbSpringUtils.getBean(JwtService).parse(tokenValue).subject
        } else {
            username = stringRedisTemplate.opsForValue().get(PREFIX + tokenValue)
            if (!username) {
                throw new BadCredentialsException('Token not found')
            }
        }
        userDetailsService.loadUserByUsername(username)
    }

    void storeToken(String tokenValue, UserDetails principal) {
        if (!isJwt()) {
            save(tokenValue, principal.username)
        }
    }

    void removeToken(String tokenValue) {
        if (isJwt()) {
            GbSpringUtils.getBean(JwtService).parse(tokenValue)
            save(tokenValue, 'removed')
        } else if (!stringRedisTemplate.delete(PREFIX + tokenValue)) {
            throw new BadCredentialsException('Token not found')
        }
    }

    private void save(String tokenValue, String value) {
        if (expiration > 0) {
            stringRedisTemplate.opsForValue().set(PREFIX + tokenValue, value, expiration, TimeUnit.SECONDS)
        } else {
            stringRedisTemplate.opsForValue().set(PREFIX + tokenValue, value)
        }
    }
}
