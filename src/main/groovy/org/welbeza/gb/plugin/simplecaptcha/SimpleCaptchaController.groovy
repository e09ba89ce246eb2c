/*
 * Exposes two web actions that hand captcha work to SimpleCaptchaService, which reads the request
 * and writes directly to the response.
 */
package org.welbeza.gb.plugin.simplecaptcha

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.beans.factory.annotation.Autowired
import org.welbeza.gb.core.annotation.GbController

@GbController
class SimpleCaptchaController {

    @Autowired
    SimpleCaptchaService simpleCaptchaService

    void image(HttpServletRequest request, HttpServletResponse response){
        simpleCaptchaService.captcha(request,response)
    }

    void validate(HttpServletRequest request, HttpServletResponse response, String str){
        // Whatever validateCaptcha returns is written unchanged as the response body, and the
        // action itself returns nothing.
        response.writer.write(simpleCaptchaService.validateCaptcha(request,response, str))
    }

}
