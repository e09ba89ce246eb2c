package org.welbeza.gb.core.mvc

import java.lang.reflect.Field
import java.sql.Blob
import java.sql.Clob

import javax.servlet.http.HttpServletRequest

import org.grails.datastore.mapping.model.PersistentProperty
import org.springframework.beans.PropertyValue
import org.springframework.core.MethodParameter
import org.springframework.core.convert.ConversionService
import org.springframework.core.convert.TypeDescriptor
import org.springframework.util.ClassUtils
import org.springframework.validation.DataBinder
import org.springframework.web.bind.support.WebDataBinderFactory
import org.springframework.web.context.request.NativeWebRequest
import org.springframework.web.method.support.HandlerMethodArgumentResolver
import org.springframework.web.method.support.ModelAndViewContainer
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.core.annotation.GbInterceptor

class GbDomainHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver{

    @Override
    boolean supportsParameter(MethodParameter parameter) {
        return GbSpringUtils.isDomain(parameter.getParameterType())
    }

    @Override
    Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                           NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        HttpServletRequest request = webRequest.nativeRequest
        List<PropertyValue> propertyValues = []
        def obj = null
        def id = null
        Map<String,Object> requestJsonMap = request.getAttribute(GbSpringUtils.GB_REQUEST_JSON_MAP)
        if( !requestJsonMap){
            requestJsonMap = HandlerRequestUtils.collectionAllArgument(request)
        }
        if(requestJsonMap && requestJsonMap.size() > 0){
            id = requestJsonMap.id
            requestJsonMap.each {k,v->
                if( k.contains('_id')){
                    k = k.replace('_id','.id')
                }
                if( v instanceof Map){
                    k = "${k}.id"
                    v = v.id
                }
                propertyValues << new PropertyValue(k,v)
            }
        }
        if( id){
            obj = parameter.getParameterType().get(id)
        }else{
            obj = parameter.getParameterType().newInstance()
        }
        if( !obj){
            return obj
        }
        List<PersistentProperty> persistentProperties = parameter.getParameterType().gormPersistentEntity.persistentProperties
        Class pclass = parameter.getParameterType()
        List<Field> fields =pclass.declaredFields
        for(PropertyValue pv in propertyValues){
            try{
                if(pv.name.contains('.') ){
                    if( pv.name.contains('.id')){
                        String propertyName = pv.name.replace('.id','')
                        PersistentProperty persistentProperty = persistentProperties.find{it.name == propertyName}
                        if( persistentProperty && GbSpringUtils.isDomain(persistentProperty.type)){
                            def refObj = null
                            if(pv.value.toString() == '0' || pv.value ){
                                if( pv.value?.toString()?.isNumber()){
                                    refObj = persistentProperty.type.get(pv.value.toString().toLong())
                                }else{
                                    refObj = persistentProperty.type.get(pv.value)
                                }
                            }
                            obj."${persistentProperty.name}" = refObj
                            obj.markDirty(persistentProperty.name)
                        }
                    }
                    continue
                }
                PersistentProperty persistentProperty = persistentProperties.find{it.name == pv.name && pv.name != 'version' && pv.name != 'id'}
                Field field = fields.find{it.name == pv.name && pv.name != 'version' && ( ![byte[],Clob,Blob].contains(it.type))}
                if( !field ){
                    field = fetchDeepField(pclass,pv.name)
                }
                if(persistentProperty && field){
                    if( pv.value?.toString() == '' || pv.value?.toString() == 'null'){
                        //基本类型等
                        if(['byte','short','int','long','float','double','char','boolean'].contains(persistentProperty.type.simpleName) ) {
                            continue
                        }
                        obj."${pv.name}" = null
                        continue
                    }
                    DataBinder binder = binderFactory.createBinder(webRequest, obj, pv.name)
                    ConversionService conversionService = binder.getConversionService()
                    if (conversionService != null) {
                        TypeDescriptor source = TypeDescriptor.valueOf(String.class)
                        TypeDescriptor target = new TypeDescriptor(field)
                        if (conversionService.canConvert(source, target)) {
                            if(GbSpringUtils.getConfiginfo('gb.mvc.translateDomainArgument')?.trim() == 'true'){
                                def tempValue = pv.value
                                GbSpringUtils.applicationContext.getBeansWithAnnotation(GbInterceptor).each{k,v ->
                                    try {
                                        Class clazz = v?.class
                                        if( ClassUtils.isCglibProxyClass(clazz)){ //cglib
                                            // 获取需要代理的目标类
                                            clazz = ClassUtils.getUserClass(clazz)
                                        }
                                        if( clazz.methods.name.contains('transferRequestParameterValueBeforeDomainResolver')){
                                            tempValue = v?.transferRequestParameterValueBeforeDomainResolver(webRequest.nativeRequest, pv.name, pv.value)
                                        }
                                    }catch(Exception e){
                                        e.printStackTrace()
                                    }

                                }
                                // 对拾取的参数值做一层编辑，然后在转换
                                obj."${pv.name}" = binder.convertIfNecessary(tempValue, field.type, field)
                            }else{
                                obj."${pv.name}" = binder.convertIfNecessary(pv.value, field.type, field)
                            }
                            obj.markDirty(pv.name)
                        }
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace()
            }

        }

        return obj
    }

    private Field fetchDeepField(Class pclass,String pvname){
        if(pclass.superclass){
            List<Field> fields = pclass.superclass.declaredFields
            Field field = fields.find{it.name == pvname && pvname != 'version' && ( ![byte[],Clob,Blob].contains(it.type))}
            if(field){
                return field
            }
            return fetchDeepField(pclass.superclass,pvname)
        }
        return null
    }
}
