/*
 * A filter that serves one endpoint: requests to other paths, and OPTIONS preflights (which
 * OptionRequestFilter answers), go on down the chain, and the endpoint takes POST only (405 otherwise).
 */
package org.welbeza.gb.plugin.springsecurity.rest

import javax.servlet.FilterChain
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.web.filter.GenericFilterBean

abstract class RestEndpointFilter extends GenericFilterBean {
    String endpointUrl

    void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) {
        HttpServletRequest request = (HttpServletRequest) req
        HttpServletResponse response = (HttpServletResponse) res
        if ((request.requestURI - request.contextPath) != endpointUrl || request.method == 'OPTIONS') {
            chain.doFilter(request, response)
            return
        }
        if (request.method != 'POST') {
            response.status = HttpServletResponse.SC_METHOD_NOT_ALLOWED
            return
        }
        doEndpoint(request, response)
    }

    protected abstract void doEndpoint(HttpServletRequest request, HttpServletResponse response)
}
