/*
 * Reads the token from the header named headerName.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.reader

import javax.servlet.http.HttpServletRequest

import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken

class HttpHeaderTokenReader implements TokenReader {
    String headerName

    AccessToken findToken(HttpServletRequest request) {
        String value = request.getHeader(headerName)
        value ? new AccessToken(value) : null
    }
}
