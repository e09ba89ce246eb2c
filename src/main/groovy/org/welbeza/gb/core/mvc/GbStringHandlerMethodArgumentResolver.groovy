/*
 * Supplies every String controller argument from the same request value map, keyed by parameter
 * name. When gb.mvc.translateStringArgument is 'true', each GbInterceptor-annotated bean with a
 * method named transferRequestStringParameterValueBeforeResolver may replace the value. Each such
 * hook overwrites the one before.
 */
package org.welbeza.gb.core.mvc

import javax.servlet.http.HttpServletRequest

import org.springframework.core.MethodParameter
import org.springframework.util.ClassUtils
import org.springframework.web.bind.support.WebDataBinderFactory
import org.springframework.web.context.request.NativeWebRequest
import org.springframework.web.method.support.HandlerMethodArgumentResolver
import org.springframework.web.method.support.ModelAndViewContainer
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.core.annotation.GbInterceptor

class GbStringHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver{
    @Override
    boolean supportsParameter(MethodParameter parameter) {
        return parameter.parameterType==String
    }

    @Override
    Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        String str=null
        HttpServletRequest request = webRequest.nativeRequest
        Map map=request.getAttribute(GbSpringUtils.GB_REQUEST_JSON_MAP)
        // An empty or missing stored map makes the values be collected from the request again.
        if(!map){
            map= HandlerRequestUtils.collectionAllArgument(request)
        }
        // A missing name yields null.
        str= map.get(parameter.parameterName)
        if(GbSpringUtils.getConfiginfo('gb.mvc.translateStringArgument')?.trim()=='true'){
            //交给带GbInterceptor注解的bean转换字符串参数
            GbSpringUtils.applicationContext.getBeansWithAnnotation(GbInterceptor).each { k, v ->
                try {
                    Class clazz = v?.class
                    // A CGLIB proxy is unwrapped only to look up methods on the user class; the
                    // call still goes through the proxy bean.
                    if (ClassUtils.isCglibProxyClass(clazz)) {
                        clazz = ClassUtils.getUserClass(clazz)
                    }
                    if(clazz.methods.name.contains('transferRequestStringParameterValueBeforeResolver')){
                        // The hook gets the raw request parameter, not the map value or an earlier
                        // hook's result.
                        str= v?."transferRequestStringParameterValueBeforeResolver"(webRequest.nativeRequest,parameter.parameterName,webRequest.getParameter(parameter.parameterName))
                    }
                }catch(Exception e){
                    // A failing hook is printed and skipped, leaving str as it was.
                    e.printStackTrace()
                }
            }
        }
        return str
    }
}
