/*
 * Authenticates each request that carries a token. A request to the validation endpoint is
 * answered with the token's JSON; a bad token is refused unless the route is open to anyone
 * (securityMetadataSource) and anonymous access is on; a request without a token goes on as
 * anonymous, except at the validation endpoint.
 */
package org.welbeza.gb.plugin.springsecurity.rest

import javax.servlet.FilterChain
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.security.core.AuthenticationException
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException
import org.springframework.security.web.FilterInvocation
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource
import org.springframework.security.web.authentication.AuthenticationFailureHandler
import org.springframework.security.web.authentication.AuthenticationSuccessHandler
import org.springframework.web.filter.GenericFilterBean
import org.welbeza.gb.plugin.springsecurity.GbSpringSecurityService
import org.welbeza.gb.plugin.springsecurity.rest.authentication.RestAuthenticationEventPublisher
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken
import org.welbeza.gb.plugin.springsecurity.rest.token.reader.TokenReader

class RestTokenValidationFilter extends GenericFilterBean {
    String headerName
    String validationEndpointUrl
    Boolean active
    TokenReader tokenReader
    Boolean enableAnonymousAccess
    AuthenticationSuccessHandler authenticationSuccessHandler
    AuthenticationFailureHandler authenticationFailureHandler
    RestAuthenticationProvider restAuthenticationProvider
    RestAuthenticationEventPublisher authenticationEventPublisher
    SpringSecurityRestConfigurationProperties springSecurityRestConfigurationProperties
    FilterInvocationSecurityMetadataSource securityMetadataSource
    GbSpringSecurityService gbSpringSecurityService

    void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) {
        HttpServletRequest request = (HttpServletRequest) req
        HttpServletResponse response = (HttpServletResponse) res
        if (!active) {
            chain.doFilter(request, response)
            return
        }
        boolean validation = (request.requestURI - request.contextPath) == validationEndpointUrl
        AccessToken token = tokenReader.findToken(request)
        if (!token) {
            if (validation) {
                int status = springSecurityRestConfigurationProperties.token.validation.tokenHeaderMissingStatusCode
                response.status = status ?: HttpServletResponse.SC_BAD_REQUEST
                return
            }
            chain.doFilter(request, response)
            return
        }
        try {
            AccessToken authenticated = (AccessToken) restAuthenticationProvider.authenticate(token)
            SecurityContextHolder.context.authentication = authenticated
            authenticationEventPublisher.publishAuthenticationSuccess(authenticated)
            if (validation) {
                authenticationSuccessHandler.onAuthenticationSuccess(request, response, authenticated)
                return
            }
        } catch (AuthenticationException e) {
            SecurityContextHolder.clearContext()
            if (validation || !(enableAnonymousAccess && isOpen(request, response, chain))) {
                authenticationFailureHandler.onAuthenticationFailure(request, response, e)
                return
            }
        }
        chain.doFilter(request, response)
    }

    private boolean isOpen(HttpServletRequest request, HttpServletResponse response, FilterChain chain) {
        securityMetadataSource.getAttributes(new FilterInvocation(request, response, chain))?.any { it.toString() == 'permitAll' }
    }
}
