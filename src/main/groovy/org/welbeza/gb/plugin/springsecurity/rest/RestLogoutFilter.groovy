/*
 * Logs out on a POST to the logout endpoint: removes the request's token from the storage.
 * 400 without a token, 404 for an unknown one.
 */
package org.welbeza.gb.plugin.springsecurity.rest

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.security.core.AuthenticationException
import org.springframework.security.core.context.SecurityContextHolder
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.springsecurity.rest.event.AppSecurityLogoutEvent
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken
import org.welbeza.gb.plugin.springsecurity.rest.token.reader.TokenReader
import org.welbeza.gb.plugin.springsecurity.rest.token.storage.TokenStorageService

class RestLogoutFilter extends RestEndpointFilter {
    String headerName
    TokenStorageService tokenStorageService
    TokenReader tokenReader

    protected void doEndpoint(HttpServletRequest request, HttpServletResponse response) {
        AccessToken token = tokenReader.findToken(request)
        if (!token) {
            response.status = HttpServletResponse.SC_BAD_REQUEST
            return
        }
        try {
            tokenStorageService.removeToken(token.accessToken)
            SecurityContextHolder.clearContext()
            GbSpringUtils.publishEvent(new AppSecurityLogoutEvent(request: request, response: response, authentication: token))
            response.status = HttpServletResponse.SC_OK
        } catch (AuthenticationException e) {
            response.status = HttpServletResponse.SC_NOT_FOUND
        }
    }
}
