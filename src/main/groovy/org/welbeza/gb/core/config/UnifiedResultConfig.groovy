/*
 * Wraps the bodies returned by handlers in RestController or GbRestController classes in a
 * UnifiedResult that carries the HTTP status, but only when the gb.rest.unifiedJsonResult setting
 * reads "true" in any letter case. Spring calls supports for each handler return, and only when it
 * returns true does beforeBodyWrite run, just before the converter serializes the body.
 */
package org.welbeza.gb.core.config

import com.fasterxml.jackson.databind.ObjectMapper
import org.springframework.core.MethodParameter
import org.springframework.http.MediaType
import org.springframework.http.converter.HttpMessageConverter
import org.springframework.http.converter.StringHttpMessageConverter
import org.springframework.http.server.ServerHttpRequest
import org.springframework.http.server.ServerHttpResponse
import org.springframework.http.server.ServletServerHttpResponse
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.bind.annotation.RestControllerAdvice
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.core.annotation.GbRestController

/**
 * 表现层接口数据统一输出封装处理
 *
 */
class UnifiedResultConfig{

    @RestControllerAdvice(annotations = [RestController, GbRestController])
     static class CommonResultResponseAdvice implements ResponseBodyAdvice<Object> {

        @Override
        boolean supports(MethodParameter methodParameter,
            Class<? extends HttpMessageConverter<?>> converterType) {
            // A missing setting gives null through the safe call, which never equals "true", so
            // wrapping stays off, while "TRUE" or "True" turns it on.
            if(GbSpringUtils.getConfiginfo("gb.rest.unifiedJsonResult")?.toLowerCase() == "true"){
                return true
            }
            return false
        }

        @Override
         def beforeBodyWrite(def body, MethodParameter methodParameter,
            MediaType mediaType, Class<? extends HttpMessageConverter<?>> converterType,
            ServerHttpRequest serverHttpRequest, ServerHttpResponse serverHttpResponse) {
             // Bodies that are already wrapped pass through unchanged, so results are never nested
             // twice.
             if(body instanceof UnifiedResult){
                 return body
             }

            UnifiedResult unifiedResult=new UnifiedResult<>(body)
            // The status is read from the servlet response at write time, for example 200 or a
            // status the handler set earlier, and a null response leaves it null.
            unifiedResult.status=((ServletServerHttpResponse) serverHttpResponse)?.servletResponse?.status
            // A String body is written by the String converter, so the wrapper goes as JSON text.
            if(StringHttpMessageConverter.isAssignableFrom(converterType)){
                serverHttpResponse.headers.contentType = MediaType.APPLICATION_JSON
                return new ObjectMapper().writeValueAsString(unifiedResult)
            }
            return unifiedResult
        }
    }

}
