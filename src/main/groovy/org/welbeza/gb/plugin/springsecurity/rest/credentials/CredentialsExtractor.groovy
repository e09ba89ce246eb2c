/*
 * Reads the username and password of a login request.
 */
package org.welbeza.gb.plugin.springsecurity.rest.credentials

import javax.servlet.http.HttpServletRequest

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken

interface CredentialsExtractor {
    UsernamePasswordAuthenticationToken extractCredentials(HttpServletRequest request)
}
