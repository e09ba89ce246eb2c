/*
 * Serves a single-page application: a GET under one of the path prefixes that names no file is
 * forwarded to jsRewritePath, the page that routes in the browser.
 */
package org.welbeza.gb.plugin.springsecurity.rest.filter

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.web.filter.OncePerRequestFilter

class JsSpaCombineFilter extends OncePerRequestFilter {
    String jsRewritePath
    List pathPrefixList
    boolean isActiveJsSpaCombine

    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) {
        String path = request.requestURI - request.contextPath
        if (isActiveJsSpaCombine && request.method == 'GET' && path != jsRewritePath
                && pathPrefixList?.any { path.startsWith(it.toString()) } && !path.tokenize('/').find { it.contains('.') }) {
            request.getRequestDispatcher(jsRewritePath).forward(request, response)
            return
        }
        chain.doFilter(request, response)
    }
}
