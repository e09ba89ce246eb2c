/*
 * Extends Spring MVC's annotation handler mapping so that beans marked GbController or
 * GbRestController get request mappings even for methods with no RequestMapping. After Spring's
 * own detection, afterPropertiesSet scans every bean, builds a RequestMappingInfo for each plain
 * public method from its annotation or its name, joins it with a type path from the class
 * annotation or the class name, and registers it. At request time, lookupHandlerMethod strips the
 * configured context path from the request's path attribute before delegating. Both the context
 * path and the REST prefix come from the injected Environment.
 */
package org.welbeza.gb.core.mvc

import java.lang.reflect.Method
import java.lang.reflect.Modifier

import javax.servlet.http.HttpServletRequest

import org.springframework.aop.support.AopUtils
import org.springframework.beans.BeansException
import org.springframework.context.EnvironmentAware
import org.springframework.core.MethodIntrospector
import org.springframework.core.annotation.AnnotatedElementUtils
import org.springframework.core.env.Environment
import org.springframework.util.ClassUtils
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.method.HandlerMethod
import org.springframework.web.servlet.mvc.condition.RequestCondition
import org.springframework.web.servlet.mvc.method.RequestMappingInfo
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping
import org.springframework.web.util.ServletRequestPathUtils
import org.springframework.web.util.UrlPathHelper
import org.welbeza.gb.core.annotation.GbController
import org.welbeza.gb.core.annotation.GbRestController

class GbRequestMappingHandlerMapping<T> extends RequestMappingHandlerMapping  implements EnvironmentAware {

    private Environment environment

    private static final Map<HandlerMethod, RequestMappingInfo> HANDLER_METHOD_REQUEST_MAPPING_INFO_MAP = new HashMap<>()


    @Override
    void setEnvironment(Environment environment)throws BeansException {
        this.environment = environment

    }

    @Override
    protected void registerHandlerMethod(Object handler, Method method, RequestMappingInfo mapping) {
        super.registerHandlerMethod(handler, method, mapping)
    }

    @Override
    protected HandlerMethod lookupHandlerMethod(String lookupPath, HttpServletRequest request) throws Exception {
        // Copies the parsed request path into the UrlPathHelper attribute when only the
        // ServletRequestPathUtils one is set, so the code below has a path to trim.
        if(!request.getAttribute(UrlPathHelper.PATH_ATTRIBUTE)) {
            request.setAttribute(UrlPathHelper.PATH_ATTRIBUTE,
                    (String) request.getAttribute(ServletRequestPathUtils.PATH_ATTRIBUTE))
        }
        String contextPath = environment.getProperty("server.servlet.contextPath")

        if(contextPath?.trim() == "/"){
            contextPath = ""
        }else {
            // strip the context path from the lookup path
            String urlPath = (String) request.getAttribute(UrlPathHelper.PATH_ATTRIBUTE)
            // Groovy's String minus removes the first match, so with contextPath "/app" the path
            // "/app/user/list" becomes "/user/list"; only the request attribute changes, not
            // lookupPath.
            if(contextPath != null && urlPath.startsWith(contextPath)) {
                request.setAttribute(UrlPathHelper.PATH_ATTRIBUTE, urlPath - contextPath)
            }
        }
        return super.lookupHandlerMethod(lookupPath, request)
    }

    @Override
    void afterPropertiesSet() {
        // Spring's setup of the mapping configuration and its standard RequestMapping detection
        // run first, then the Gb scan adds its mappings to the same registry.
        super.afterPropertiesSet()
        initGbHandlerMethods()
    }

    protected void initGbHandlerMethods(){
        if(logger.isDebugEnabled()) {
            logger.debug("Looking for request mappings in application context: " + getApplicationContext())
        }

        // Bean names of every type in this context are checked, not only controllers.
        String[] beanNames = getApplicationContext().getBeanNamesForType(Object.class)
        for(String beanName : beanNames) {
            // Skips the scoped-proxy target beans that Spring registers under this prefix.
            if(!beanName.startsWith("scopedTarget.")) {
                Class<?> beanType = null
                try {
                    beanType = getApplicationContext().getType(beanName)
                } catch (Throwable ex) {
                    // beans whose type cannot be resolved are skipped
                    if (logger.isDebugEnabled()) {
                        logger.debug("Could not resolve target class for bean with name '" + beanName + "'", ex)
                    }
                }
                // A class with both annotations passes both checks and is registered twice, once
                // per controller type.
                if(beanType != null && isGbHandler(beanType)) {
                    detectGbHandlerMethods(beanName, "controller")
                }
                if(beanType != null && isGbRestHandler(beanType)) {
                    detectGbHandlerMethods(beanName, "restController")
                }
            }

        }
        handlerMethodsInitialized(getHandlerMethods())
    }


    protected boolean isGbHandler(Class<?> beanType) {
        return AnnotatedElementUtils.hasAnnotation(beanType, GbController.class)
    }

    protected boolean isGbRestHandler(Class<?> beanType) {
        return AnnotatedElementUtils.hasAnnotation(beanType, GbRestController.class)
    }

    protected void detectGbHandlerMethods(Object handler, String controllerType) {
        // Here the handler is a bean name, so the type is resolved through the context rather than
        // from an instance.
        Class<?> handlerType = (handler instanceof String ?
        getApplicationContext().getType((String) handler) : handler.getClass())
         // Strips any CGLIB subclass so that method lookup sees the user-declared class.
         Class<?> userType = ClassUtils.getUserClass(handlerType)
        // MethodIntrospector keeps only methods whose inspect result is not null, so
        // getGbMappingForMethod returning null filters a method out.
        Map<Method, T> methods = MethodIntrospector.selectMethods(userType, new MethodIntrospector.MetadataLookup<T>() {
            @Override
            T inspect(Method method) {
                try {
                    return getGbMappingForMethod(method, userType, controllerType)
                } catch (Throwable ex) {
                    // Any failure while building a mapping aborts startup with the class and
                    // method named.
                    throw new IllegalStateException("Invalid mapping on handler class [" +
                            userType.getName() + "]: " + method, ex)
                }
            }
        })

         if (logger.isDebugEnabled()) {
            logger.debug(methods.size() + " request handler methods found on " + userType + ": " + methods)
        }
        for (Map.Entry<Method, T> entry : methods.entrySet()) {
            // Picks the form of the method that can be invoked on the bean, which may be a proxy.
            Method invocableMethod = AopUtils.selectInvocableMethod(entry.getKey(), userType)
            registerHandlerMethod(handler, invocableMethod, entry.getValue())
        }

    }

    protected RequestMappingInfo getGbMappingForMethod(Method method, Class<?> handlerType, String controllerType) {
        // Only methods whose modifier string is exactly "public" are mapped; static, final or
        // other extra modifiers make this false and the method gets no mapping.
        if(method.getModifiers() < 1000 && Modifier.toString(method.getModifiers()) == "public"){
            RequestMapping requestMapping =
                    AnnotatedElementUtils.findMergedAnnotation(method, RequestMapping.class)
            RequestMappingInfo info = null
            if(requestMapping) {
                RequestCondition<?> condition = (method instanceof Class<?> ?
                getCustomTypeCondition((Class<?>) method) : getCustomMethodCondition(method))
                // An explicit RequestMapping is turned into mapping info by Spring's own builder,
                // with any custom condition.
                info = createRequestMappingInfo(requestMapping, condition)
            }else {
                // without @RequestMapping the path is the method name with a lower-case first letter
                info = RequestMappingInfo.paths(method.name[0].toLowerCase() + method.name[1..-1]).mappingName(
                        method.name[0].toLowerCase() + method.name[1..-1]).customCondition(null).options(getBuilderConfiguration()).build()
            }

            if(info != null) {
                RequestMappingInfo typeInfo = null
                // A class-level RequestMapping takes precedence over the name-derived path.
                if(AnnotatedElementUtils.hasAnnotation(handlerType, RequestMapping.class)) {
                    typeInfo = super.createRequestMappingInfo(handlerType)
                }else {
                    // derive the type path from the controller's simple name, prefixed for rest controllers
                    String simpleName = handlerType.getSimpleName().replace("Controller", "")
                    // For example, "UserController" becomes "User" and then "user"; replace
                    // removes every occurrence of "Controller" in the name.
                    simpleName = simpleName[0].toLowerCase() + simpleName[1..-1]
                    if(controllerType == "restController") {
                        String api = environment.getProperty("gb.rest.prefix")
                        if (api == null) {
                            api = "/api"
                        }
                        // A rest controller gets the gb.rest.prefix value, or "/api" when that
                        // property is unset, so "user" becomes "/api/user".
                        simpleName = api + "/" + simpleName
                    }
                    typeInfo = RequestMappingInfo.paths(simpleName)
                            .mappingName(simpleName).customCondition(null).options(getBuilderConfiguration()).build()

                }
                if (typeInfo != null) {
                    // Combines the type path with the method path; for example "/api/user" and a
                    // method named list give "/api/user" plus "list".
                    info = typeInfo.combine(info)

                }

            }
            return info
        }
        return null

    }


}
