/*
 * Finds the token of a request.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.reader

import javax.servlet.http.HttpServletRequest

import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken

interface TokenReader {
    AccessToken findToken(HttpServletRequest request)
}
