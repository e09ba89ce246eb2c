/*
 * Reads a bearer token (RFC 6750) from the Authorization header, or from the access_token
 * parameter of a form-encoded request.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.bearer

import javax.servlet.http.HttpServletRequest

import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken
import org.welbeza.gb.plugin.springsecurity.rest.token.reader.TokenReader

class BearerTokenReader implements TokenReader {

    AccessToken findToken(HttpServletRequest request) {
        String header = request.getHeader('Authorization')
        if (header?.startsWith('Bearer ')) {
            return new AccessToken(header.substring(7).trim())
        }
        if (request.contentType?.startsWith('application/x-www-form-urlencoded') && request.method != 'GET' && request.getParameter('access_token')) {
            return new AccessToken(request.getParameter('access_token'))
        }
        return null
    }
}
