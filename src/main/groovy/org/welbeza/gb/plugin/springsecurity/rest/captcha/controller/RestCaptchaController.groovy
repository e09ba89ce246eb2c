package org.welbeza.gb.plugin.springsecurity.rest.captcha.controller

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController
import org.welbeza.gb.plugin.springsecurity.rest.captcha.service.RestCaptchaService

@RestController
public class RestCaptchaController {

    @Autowired
    private RestCaptchaService restCaptchaService

    @RequestMapping("/login/restCaptcha")
    public Map captcha(String username) {
        Map map = [:]
        if (username){
            map.username = username
            map = restCaptchaService.captcha(username, map)
        }else{
            map.result = false
            map.message = "缺失用户主体"
        }
        return map
    }
}
