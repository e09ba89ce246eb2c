/*
 * Tags every request with a boolean isAjax attribute, true for an XMLHttpRequest header or a JSON
 * content type, and always lets the request continue.
 */
package org.welbeza.gb.core

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.web.servlet.HandlerInterceptor

public class GbAjaxInterceptor implements HandlerInterceptor {
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, def handler) throws Exception {
        if (request.getHeader("x-requested-with") != null && request.getHeader("x-requested-with").equalsIgnoreCase("XMLHttpRequest")) {
            request.setAttribute("isAjax", true)
        } else {
            request.setAttribute("isAjax", false)
        }
        // JSON requests are treated as ajax as well
        if (request?.contentType?.toLowerCase()?.startsWith('application/json')) {
            request.setAttribute("isAjax", true)
        }
        return true
    }
}
