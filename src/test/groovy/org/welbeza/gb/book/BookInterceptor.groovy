package org.welbeza.gb.book

import org.springframework.web.servlet.HandlerInterceptor
import org.welbeza.gb.core.annotation.GbInterceptor

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

/** An interceptor of the tests with excludes and no include patterns: it marks every answer but find's. */
@GbInterceptor(excludes = ['/api/book/find'])
class BookInterceptor implements HandlerInterceptor {
    @Override
    boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        response.setHeader('X-Book', 'seen')
        true
    }
}
