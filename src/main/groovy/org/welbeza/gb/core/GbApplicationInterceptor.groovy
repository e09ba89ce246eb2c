/*
 * Runs on every path after the controller and before view resolution, removing a leading slash
 * from the view name.
 */
package org.welbeza.gb.core

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.web.servlet.HandlerInterceptor
import org.springframework.web.servlet.ModelAndView
import org.welbeza.gb.core.annotation.GbInterceptor

@GbInterceptor(excludes = [], value = "/**")
public class GbApplicationInterceptor implements HandlerInterceptor {
    @Override
    void postHandle(HttpServletRequest request, HttpServletResponse response, def handler, ModelAndView modelAndView) {
        // strip the leading slash from the view name
        if (modelAndView && modelAndView.viewName && modelAndView.viewName.startsWith("/")) {
            // The range 1..-1 keeps everything after the first character, so '/user/list' becomes
            // 'user/list'.
            modelAndView.setViewName(modelAndView.viewName[1..-1])
        }
    }
}
