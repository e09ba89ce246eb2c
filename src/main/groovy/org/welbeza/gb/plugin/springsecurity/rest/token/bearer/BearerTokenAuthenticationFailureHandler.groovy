/*
 * Answers a failed token authentication with 401 and a Bearer challenge.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.bearer

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.security.core.AuthenticationException
import org.springframework.security.web.authentication.AuthenticationFailureHandler
import org.welbeza.gb.plugin.springsecurity.rest.token.reader.TokenReader

class BearerTokenAuthenticationFailureHandler implements AuthenticationFailureHandler {
    TokenReader tokenReader

    void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) {
        response.addHeader('WWW-Authenticate', tokenReader.findToken(request) ? 'Bearer error="invalid_token"' : 'Bearer')
        response.status = HttpServletResponse.SC_UNAUTHORIZED
    }
}
