package org.welbeza.gb.plugin.springsecurity.rest.captcha.service

import com.fasterxml.jackson.databind.ObjectMapper

import java.security.SecureRandom

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.apache.commons.lang3.RandomStringUtils
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Configuration
import org.springframework.stereotype.Service
import org.welbeza.gb.plugin.redis.RedisService
import org.welbeza.gb.plugin.springsecurity.rest.captcha.SpringSecurityRestCaptchaProperties

@Configuration
@EnableConfigurationProperties(SpringSecurityRestCaptchaProperties.class)
@Service
public class RestCaptchaService {

    private static final def DEFAULT_CAPTCHA_CHARS = ('A'..'Z').step(1).join()

    @Autowired
    private RedisService redisService

    @Autowired
    private SpringSecurityRestCaptchaProperties springSecurityRestCaptchaProperties

    public static final String GB_REST_CAPTCHA_USERNAME = "GB_REST_CAPTCHA_USERNAME"

    public static final String GB_REST_CAPTCHA_STRING = "GB_REST_CAPTCHA_STRING"

    public Map captcha(String username, Map map) {
        String charset = springSecurityRestCaptchaProperties.charset ?: DEFAULT_CAPTCHA_CHARS
        // the token acts as a credential, so draw it from a secure source
        String captchaSolution = RandomStringUtils.random(springSecurityRestCaptchaProperties.length, 0, 0, false, false, charset.toCharArray(), new SecureRandom())

        Date date = new Date()
        String key = captchaSolution + date.time.toString()

        ObjectMapper objectMapper = new ObjectMapper()

        Map newMap = [:]
        newMap.username = username
        newMap.createTime = date.time
        newMap.validateTimes = 0
        newMap.token = captchaSolution

        if (redisService.hasKey(key)){
            map.result = false
            map.message = "验证码生成冲突,请稍后重试"
        }else{
            redisService.set(key, objectMapper.writeValueAsString(newMap))
            redisService.expire(key, springSecurityRestCaptchaProperties.expiration)
            map.result = true
            map.captcha = key
        }

        return map
    }

    public Map validateCaptcha(HttpServletRequest request, HttpServletResponse response) {
        Map map = [:]

        String captchaUsername = request.getHeader(GB_REST_CAPTCHA_USERNAME)
        String captcha = request.getHeader(GB_REST_CAPTCHA_STRING)
        if (captcha && redisService.hasKey(captcha)){
            ObjectMapper objectMapper = new ObjectMapper()
            Map keyMap = objectMapper.readValue(redisService.get(captcha), Map.class)
            if (keyMap.username == captchaUsername){
                // 验证通过
                keyMap.validateTimes++
                redisService.set(captcha, objectMapper.writeValueAsString(keyMap))
                redisService.expire(captcha, springSecurityRestCaptchaProperties.expiration)
                map.result = true
                map.putAll(keyMap)

                if (keyMap.validateTimes>springSecurityRestCaptchaProperties.allowedNumberOfAttempts){
                    // 验证次数过多，也相当于验证失败
                    map.result = false
                    map.message = "too many validate times"
                }
            }else{
                // 验证失败
                map.result = false
                map.message = "wrong username"
            }
        }else{
            // 验证失败
            map.result = false
            map.message = "key doesn't exist"
        }
        return map
    }
}
