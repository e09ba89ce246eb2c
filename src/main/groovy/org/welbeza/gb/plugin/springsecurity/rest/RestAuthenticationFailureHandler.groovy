/*
 * Answers a failed login with the configured status.
 */
package org.welbeza.gb.plugin.springsecurity.rest

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.security.core.AuthenticationException
import org.springframework.security.web.authentication.AuthenticationFailureHandler

class RestAuthenticationFailureHandler implements AuthenticationFailureHandler {
    Integer statusCode

    void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) {
        response.addHeader('AuthenticationExceptionName', exception.class.simpleName)
        response.status = statusCode
    }
}
