/*
 * Answers a CORS preflight (OPTIONS) request at once with the allowed methods and headers.
 */
package org.welbeza.gb.plugin.springsecurity.rest.filter

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.web.filter.OncePerRequestFilter

class OptionRequestFilter extends OncePerRequestFilter {

    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) {
        if (request.method == 'OPTIONS') {
            response.setHeader('Access-Control-Allow-Origin', request.getHeader('Origin') ?: '*')
            response.setHeader('Access-Control-Allow-Methods', 'GET,POST,PUT,DELETE,PATCH,OPTIONS')
            response.setHeader('Access-Control-Allow-Headers', request.getHeader('Access-Control-Request-Headers') ?: '*')
            response.status = HttpServletResponse.SC_OK
            return
        }
        chain.doFilter(request, response)
    }
}
