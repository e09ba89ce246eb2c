/*
 * Reads the credentials from request parameters.
 */
package org.welbeza.gb.plugin.springsecurity.rest.credentials

import javax.servlet.http.HttpServletRequest

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken

class RequestParamsCredentialsExtractor implements CredentialsExtractor {
    String usernamePropertyName
    String passwordPropertyName

    UsernamePasswordAuthenticationToken extractCredentials(HttpServletRequest request) {
        new UsernamePasswordAuthenticationToken(request.getParameter(usernamePropertyName), request.getParameter(passwordPropertyName))
    }
}
