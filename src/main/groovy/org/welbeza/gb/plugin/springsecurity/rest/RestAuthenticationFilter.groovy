/*
 * Logs a user in on a POST to the login endpoint: checks the credentials, makes and stores a
 * token, and answers with it; a failure goes to the failure handler.
 */
package org.welbeza.gb.plugin.springsecurity.rest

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
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.springsecurity.rest.authentication.RestAuthenticationEventPublisher
import org.welbeza.gb.plugin.springsecurity.rest.credentials.CredentialsExtractor
import org.welbeza.gb.plugin.springsecurity.rest.event.AppSecurityLoginEvent
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.TokenGenerator
import org.welbeza.gb.plugin.springsecurity.rest.token.storage.TokenStorageService

class RestAuthenticationFilter extends RestEndpointFilter {
    AuthenticationManager authenticationManager
    AuthenticationProvider daoAuthenticationProvider
    AuthenticationSuccessHandler authenticationSuccessHandler
    AuthenticationFailureHandler authenticationFailureHandler
    AuthenticationDetailsSource authenticationDetailsSource
    CredentialsExtractor credentialsExtractor
    TokenGenerator tokenGenerator
    TokenStorageService tokenStorageService
    RestAuthenticationEventPublisher authenticationEventPublisher

    protected void doEndpoint(HttpServletRequest request, HttpServletResponse response) {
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
