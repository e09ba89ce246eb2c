/*
 * Plugs project-wide behaviour into Spring MVC: fallback static resource mappings, a fixed chain
 * of interceptors followed by every bean annotated with GbInterceptor, and three extra controller
 * argument resolvers. The context stored by the Aware callback is what addInterceptors later
 * searches, so that callback must run first, which Spring does during bean initialisation.
 */
package org.welbeza.gb.core

import org.grails.orm.hibernate.HibernateDatastore
import org.hibernate.SessionFactory
import org.springframework.beans.BeansException
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.EnableAutoConfiguration
import org.springframework.context.ApplicationContext
import org.springframework.context.ApplicationContextAware
import org.springframework.context.annotation.Configuration
import org.springframework.core.annotation.Order
import org.springframework.util.ClassUtils
import org.springframework.web.method.support.HandlerMethodArgumentResolver
import org.springframework.web.servlet.config.annotation.InterceptorRegistration
import org.springframework.web.servlet.config.annotation.InterceptorRegistry
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer
import org.welbeza.gb.core.annotation.GbInterceptor
import org.welbeza.gb.core.mvc.GbDomainHandlerMethodArgumentResolver
import org.welbeza.gb.core.mvc.GbObjectHandlerMethodArgumentResolver
import org.welbeza.gb.core.mvc.GbStringHandlerMethodArgumentResolver
import org.welbeza.gb.core.support.GbOpenSessionInViewInterceptor

/**
 * 配置文件
 */
@Order(49)
@Configuration
@EnableAutoConfiguration
class GbWebConfig implements WebMvcConfigurer, ApplicationContextAware {

    /**
     * Set by setApplicationContext and read only in addInterceptors to find annotated interceptor
     * beans.
     */
    private ApplicationContext applicationContext
    private static final String[] CLASSPATH_RESOURCE_LOCATIONS = [
        "classpath:/META-INF/resources/",
        "classpath:/resources/",
        "classpath:/static/",
        "classpath:/public/"
    ]

    @Autowired
    SessionFactory sessionFactory

    @Autowired
    HibernateDatastore hibernateDatastore

    @Override
    void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext
    }

    @Override
    void addViewControllers(ViewControllerRegistry registry) {
    }

    @Override
    void addResourceHandlers(ResourceHandlerRegistry registry) {
        // Each mapping is added only when nothing registered earlier already claims the pattern,
        // so handlers defined elsewhere keep precedence.
        if (!registry.hasMappingForPattern("/webjars/**")) {
            registry.addResourceHandler("/webjars/**").
                    addResourceLocations("classpath:/META-INF/resources/webjars/")
        }
        if (!registry.hasMappingForPattern("/**")) {
            registry.addResourceHandler("/**").
                    addResourceLocations(CLASSPATH_RESOURCE_LOCATIONS)
        }
    }

    @Override
    void addInterceptors(InterceptorRegistry registry) {
        //需要的支持ajax请求
        registry.addInterceptor(new GbAjaxInterceptor()).addPathPatterns("/**")

        //需要的支持hibernate 检测的一些在controller的操作
        GbOpenSessionInViewInterceptor openSessionInViewInterceptor = new GbOpenSessionInViewInterceptor()
        openSessionInViewInterceptor.setHibernateDatastore(hibernateDatastore)
        // Added after the ajax interceptor; interceptors run in registration order, so their
        // request callbacks follow this sequence.
        registry.addWebRequestInterceptor(openSessionInViewInterceptor)

        //选取带有指定注解的拦截器加入进来
        applicationContext.getBeansWithAnnotation(GbInterceptor).each{ k,v->
            Class clazz = v?.class
            // Annotated beans may be CGLIB subclasses, so the annotation is read from the
            // user-declared class behind the proxy, while the bean itself, proxy included, is what
            // gets registered.
            if(ClassUtils.isCglibProxyClass(clazz)){
                clazz = ClassUtils.getUserClass(clazz)
            }
            String[] value = clazz.getAnnotation(GbInterceptor).value()
            String[] excludes = clazz.getAnnotation(GbInterceptor).excludes()
            InterceptorRegistration interceptorRegistration = registry.addInterceptor(v)
            // With an empty value the registration keeps no include patterns, so Spring applies
            // the interceptor to every path but the excludes.
            if(value && value.length>0){
                interceptorRegistration.addPathPatterns(value)
            }
            if(excludes && excludes.length>0){
                interceptorRegistration.excludePathPatterns(excludes)
            }
        }
    }

    @Override
    void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        // Appended in this order, and resolvers are asked in list order, so the object resolver
        // gets first chance at a parameter; the same three are also preset on the adapter in
        // GbWebMvcRegistrations.
        argumentResolvers.add(new GbObjectHandlerMethodArgumentResolver())
        argumentResolvers.add(new GbStringHandlerMethodArgumentResolver())
        argumentResolvers.add(new GbDomainHandlerMethodArgumentResolver())
    }
}
