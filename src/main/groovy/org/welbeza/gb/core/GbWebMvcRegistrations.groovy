/*
 * Supplies Spring Boot's MVC setup with the project's own request-mapping handler mapping and a
 * handler adapter, which Boot then uses in place of the default instances it would otherwise
 * create.
 */
package org.welbeza.gb.core

import org.springframework.boot.autoconfigure.web.servlet.WebMvcRegistrations
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping
import org.welbeza.gb.core.mvc.GbDomainHandlerMethodArgumentResolver
import org.welbeza.gb.core.mvc.GbObjectHandlerMethodArgumentResolver
import org.welbeza.gb.core.mvc.GbRequestMappingHandlerMapping
import org.welbeza.gb.core.mvc.GbStringHandlerMethodArgumentResolver

/**
 * 注册自定义的requestMappingHandlerMapping和参数解析器
 */
class GbWebMvcRegistrations implements WebMvcRegistrations {
	@Override
	RequestMappingHandlerMapping getRequestMappingHandlerMapping() {
		return new GbRequestMappingHandlerMapping()
	}

	@Override
	RequestMappingHandlerAdapter getRequestMappingHandlerAdapter() {
		RequestMappingHandlerAdapter requestMappingHandlerAdapter = new RequestMappingHandlerAdapter()
		// 自定义参数解析器 将对应的参数加入参数解析器去
		List argumentResolvers = []
		argumentResolvers.add(new GbObjectHandlerMethodArgumentResolver())
		argumentResolvers.add(new GbStringHandlerMethodArgumentResolver())
		argumentResolvers.add(new GbDomainHandlerMethodArgumentResolver())

		// The three resolvers become the adapter's custom resolvers and are consulted in this list
		// order alongside its built-in ones.
		requestMappingHandlerAdapter.customArgumentResolvers = argumentResolvers
		return requestMappingHandlerAdapter
	}
}
