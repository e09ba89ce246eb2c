/*
 * Answers 401 with a Bearer challenge; invalid_token when the request carried a token.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.bearer

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.security.core.AuthenticationException
import org.springframework.security.web.AuthenticationEntryPoint
import org.welbeza.gb.plugin.springsecurity.rest.token.reader.TokenReader

class BearerTokenAuthenticationEntryPoint implements AuthenticationEntryPoint {
    TokenReader tokenReader

    void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException) {
        response.addHeader('WWW-Authenticate', tokenReader.findToken(request) ? 'Bearer error="invalid_token"' : 'Bearer')
        response.status = HttpServletResponse.SC_UNAUTHORIZED
    }
}
