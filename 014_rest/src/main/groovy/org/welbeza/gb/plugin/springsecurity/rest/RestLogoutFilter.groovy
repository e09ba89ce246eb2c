/*
 * Logs out on a POST to the logout endpoint: removes the request's token from the storage.
 * 400 without a token, 404 for an unknown one.
 */
package org.welbeza.gb.plugin.springsecurity.rest

import javax.servlet.FilterChain
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.security.core.AuthenticationException
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.web.filter.GenericFilterBean
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.springsecurity.rest.event.AppSecurityLogoutEvent
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken
import org.welbeza.gb.plugin.springsecurity.rest.token.reader.TokenReader
import org.welbeza.gb.plugin.springsecurity.rest.token.storage.TokenStorageService

class RestLogoutFilter extends GenericFilterBean {
    String endpointUrl
    String headerName
    TokenStorageService tokenStorageService
    TokenReader tokenReader

    void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) {
        HttpServletRequest request = (HttpServletRequest) req
        HttpServletResponse response = (HttpServletResponse) res
        if ((request.requestURI - request.contextPath) != endpointUrl) {
            chain.doFilter(request, response)
            return
        }
        if (request.method != 'POST') {
            response.status = HttpServletResponse.SC_METHOD_NOT_ALLOWED
            return
        }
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
