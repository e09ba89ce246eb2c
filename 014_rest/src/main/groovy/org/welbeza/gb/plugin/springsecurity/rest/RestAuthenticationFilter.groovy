/*
 * Logs a user in on a POST to the login endpoint: checks the credentials, makes and stores a
 * token, and answers with it; a failure goes to the failure handler.
 */
package org.welbeza.gb.plugin.springsecurity.rest

import javax.servlet.FilterChain
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.security.authentication.AuthenticationDetailsSource
import org.springframework.security.authentication.AuthenticationManager
import org.springframework.security.authentication.AuthenticationProvider
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.Authentication
import org.springframework.security.core.AuthenticationException
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.security.core.userdetails.UserDetails
import org.springframework.security.web.authentication.AuthenticationFailureHandler
import org.springframework.security.web.authentication.AuthenticationSuccessHandler
import org.springframework.web.filter.GenericFilterBean
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.springsecurity.rest.authentication.RestAuthenticationEventPublisher
import org.welbeza.gb.plugin.springsecurity.rest.credentials.CredentialsExtractor
import org.welbeza.gb.plugin.springsecurity.rest.event.AppSecurityLoginEvent
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.TokenGenerator
import org.welbeza.gb.plugin.springsecurity.rest.token.storage.TokenStorageService

class RestAuthenticationFilter extends GenericFilterBean {
    AuthenticationManager authenticationManager
    AuthenticationProvider daoAuthenticationProvider
    AuthenticationSuccessHandler authenticationSuccessHandler
    AuthenticationFailureHandler authenticationFailureHandler
    AuthenticationDetailsSource authenticationDetailsSource
    CredentialsExtractor credentialsExtractor
    String endpointUrl
    TokenGenerator tokenGenerator
    TokenStorageService tokenStorageService
    RestAuthenticationEventPublisher authenticationEventPublisher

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
        try {
            UsernamePasswordAuthenticationToken credentials = credentialsExtractor.extractCredentials(request)
            credentials.details = authenticationDetailsSource.buildDetails(request)
            Authentication authenticated = (daoAuthenticationProvider ?: authenticationManager).authenticate(credentials)
            AccessToken accessToken = tokenGenerator.generateAccessToken((UserDetails) authenticated.principal)
            tokenStorageService.storeToken(accessToken.accessToken, accessToken.principal)
            authenticationEventPublisher.publishTokenCreation(accessToken)
            SecurityContextHolder.context.authentication = accessToken
            GbSpringUtils.publishEvent(new AppSecurityLoginEvent(request: request, response: response, authentication: accessToken))
            authenticationSuccessHandler.onAuthenticationSuccess(request, response, accessToken)
        } catch (AuthenticationException e) {
            SecurityContextHolder.clearContext()
            authenticationFailureHandler.onAuthenticationFailure(request, response, e)
        }
    }
}
