/*
 * Resolves Spring MVC controller arguments from a map of request values when the config key
 * gb.mvc.autoTransJson2parameter is 'true'. supportsParameter turns away parameter types annotated
 * NoNeedRestTransBean, types GbSpringUtils.isDomain reports as domain, and the servlet request,
 * response, Model and ModelAndView. resolveArgument reads the map stored under
 * GB_REQUEST_JSON_MAP, or collects one from the request, and coerces the entry named after the
 * parameter. With no such entry, returnNullOrBasetype gives a primitive default, null, or a new
 * instance filled field by field from the same map.
 */
package org.welbeza.gb.core.mvc

import com.fasterxml.jackson.annotation.JsonFormat

import java.lang.reflect.Field

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.core.MethodParameter
import org.springframework.ui.Model
import org.springframework.web.bind.support.WebDataBinderFactory
import org.springframework.web.context.request.NativeWebRequest
import org.springframework.web.method.support.HandlerMethodArgumentResolver
import org.springframework.web.method.support.ModelAndViewContainer
import org.springframework.web.servlet.ModelAndView
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.core.annotation.NoNeedRestTransBean

class GbObjectHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver{
    @Override
    boolean supportsParameter(MethodParameter parameter) {
        //如果配置文件中开启控制器入参需要从requestbody中取json并且转换，则进行转换
        if(GbSpringUtils.getConfiginfo('gb.mvc.autoTransJson2parameter')?.trim()=='true') {
            //没有添加过注解的才能自动转换,否则不转换
            if(!parameter.parameterType.annotations*.annotationType().contains(NoNeedRestTransBean)){
                return (
                        //非domain
                        !GbSpringUtils.isDomain(parameter.getParameterType())&&
                                //非HttpServletRequest
                                parameter.parameterType.name!=HttpServletRequest.name&&
                                //非HttpServletResponse
                                parameter.parameterType.name!=HttpServletResponse.name&&
                                parameter.parameterType.name!=Model.name&&
                                parameter.parameterType.name!=ModelAndView.name)
            }
        }
        //其他情况下一律不进行转换
        return false
    }

    @Override
    Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        Class aClass=parameter.parameterType
        HttpServletRequest request = webRequest.nativeRequest
        Map map=request.getAttribute(GbSpringUtils.GB_REQUEST_JSON_MAP)
        // By Groovy truth an empty map is recollected too, not only a missing one.
        if(!map){
            map= HandlerRequestUtils.collectionAllArgument(request)
        }
        //如果map中包含该参数,则转换为参数类型后返回
        if(map.containsKey(parameter.parameterName)){
            // Groovy coercion; a failed conversion throws out of resolveArgument, unlike the field
            // copying below, which swallows errors.
            return map.get(parameter.parameterName).asType(aClass)
        }
        //如果map中不包含该参数,则返回null,或者默认值
        return returnNullOrBasetype(aClass,map)
    }
    Object returnNullOrBasetype(Class aClass,Map map){
        // A primitive parameter's type is the primitive class, whose name is the bare keyword, so
        // the names are compared directly.
        if (['byte', 'short', 'int', 'long', 'float', 'double', 'char', 'boolean'].contains(aClass.name)) {
            //如果是8种基本类型,则返回默认值,而不再返回null
            if (aClass.name == 'byte') {
                return 0 as byte
            } else if (aClass.name == 'short') {
                return 0 as short
            }else if (  aClass.name == 'int') {
                return 0 as int
            }else if (  aClass.name == 'long') {
                return 0 as long
            }else if (  aClass.name == 'float') {
                return 0 as float
            }else if (  aClass.name == 'double') {
                return 0 as double
            }else if (  aClass.name == 'char') {
                return 'a' as char
            }else if (  aClass.name == 'boolean') {
                return false as boolean
            }
        }
        // This runs only after the primitive branch, so a primitive parameter never gets null.
        if(GbSpringUtils.getConfiginfo('gb.mvc.parameterTypeDefault')?.trim()=='null'){
            //直接返回null
            return null
        }
        try {
            // This needs an accessible no-argument constructor; without one the outer catch
            // returns null.
            Object obj = aClass.newInstance()
            // These are only the class's own fields, so inherited fields stay unset.
            List<Field> fields = obj.class.declaredFields
            fields.each { Field field ->
                try {
                    //如果包含该参数
                    if (map.containsKey(field.name)) {
                        //如果是date， 需要使用JsonFormat注解进行字符串转换
                        if (field.getAnnotation(JsonFormat)) {
                            // The map value is parsed with the annotation's pattern through
                            // Groovy's Date.parse(String, String).
                            obj."$field.name" = Date.parse(field.getAnnotation(JsonFormat).pattern(),map.get(field.name))
                        } else {
                            // A failure on one field is caught per field, leaving it at its
                            // default while the others are still copied.
                            obj."$field.name" = map.get(field.name).asType(field.type)
                        }
                    } else {
                        //如果req中不存在该参数属性,则返回null
                        return null
                    }
                } catch (Exception e) {
                    //如果赋值过程中发生异常,则返回null
                    return null
                }
            }
            return obj
        }   catch (Exception e) {
            //任何异常应该返回null
            return null
        }
    }
}
