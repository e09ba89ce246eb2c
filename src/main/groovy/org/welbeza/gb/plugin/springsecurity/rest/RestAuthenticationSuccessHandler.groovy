/*
 * Answers a login or a token validation with the token as JSON.
 */
package org.welbeza.gb.plugin.springsecurity.rest

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.security.core.Authentication
import org.springframework.security.web.authentication.AuthenticationSuccessHandler
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken
import org.welbeza.gb.plugin.springsecurity.rest.token.rendering.DefaultAccessTokenJsonRenderer

class RestAuthenticationSuccessHandler implements AuthenticationSuccessHandler {
    DefaultAccessTokenJsonRenderer renderer
    AuthenticationSuccessHandler authenticationSuccessHandler

    void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
        response.setHeader('Cache-Control', 'no-store')
        response.setHeader('Pragma', 'no-cache')
        response.contentType = 'application/json;charset=UTF-8'
        response.writer.write(renderer.generateJson((AccessToken) authentication))
        response.writer.flush()
    }
}
