/*
 * Answers an authenticated caller that lacks the rights with 403 and a Bearer challenge.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.bearer

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.security.access.AccessDeniedException
import org.springframework.security.web.access.AccessDeniedHandlerImpl

class BearerTokenAccessDeniedHandler extends AccessDeniedHandlerImpl {

    @Override
    void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException accessDeniedException) {
        response.addHeader('WWW-Authenticate', 'Bearer error="insufficient_scope"')
        super.handle(request, response, accessDeniedException)
    }
}
