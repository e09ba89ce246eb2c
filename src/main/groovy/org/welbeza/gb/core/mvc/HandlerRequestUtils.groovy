/*
 * Collects every argument a servlet request carries into one Map. For requests that are not
 * multipart, the body is read as a JSON object or as URL-encoded pairs. The request's parameter
 * map is then merged on top, so a same-named parameter replaces a body value. The map is always
 * stored as a request attribute, and JSON parse outcomes are stored under other GbSpringUtils
 * keys.
 */
package org.welbeza.gb.core.mvc

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.common.io.CharStreams
import javax.servlet.http.HttpServletRequest
import org.springframework.beans.MutablePropertyValues
import org.springframework.beans.PropertyValue
import org.welbeza.gb.core.GbSpringUtils

class HandlerRequestUtils {
    /**
     * 获取请求中携带的参数
     */
    static Map collectionAllArgument(HttpServletRequest request) {
        Map returnMap = [:]
        String contentType = request.contentType?.toLowerCase()
        //todo 暂时用 multipart/form-data 作为流的判定
        boolean useReader = !contentType?.contains("multipart/form-data")
        if (useReader) {
            try {
                String body = CharStreams.toString(request.reader)?.trim()
                boolean isJsonFormat = (body.startsWith("{") && body.endsWith("}")) || (body.startsWith("[") && body.endsWith("]"))
                if (isJsonFormat) {
                    try {
                        returnMap = new ObjectMapper().readValue(body ?: "{}", Map)
                    } catch (JsonProcessingException ex) {
                        //json格式的，有可能是 List 格式
                        try {
                            List returnList = new ObjectMapper().readValue(body ?: "{}", List)
                            request.setAttribute(GbSpringUtils.GB_REQUEST_JSON_LIST, returnList)
                        } catch (JsonProcessingException listException) {
                            // Clearing the flag sends a body that is neither a JSON map nor a list
                            // on to the key=value parser below.
                            isJsonFormat = false
                            request.setAttribute(GbSpringUtils.GB_REQUEST_JSON_OBJECT, body)
                            request.setAttribute(GbSpringUtils.GB_REQUEST_JSON_ERROR_INFO, listException.message) //保存相应的错误信息
                        }
                    }
                }

                //如果不是 json的 内容，则判定为 parameter 的方式提交的数据
                if (!isJsonFormat) {
                    Map paramMap = [:]
                    body?.tokenize("&")?.each { one ->
                        if (one.contains("=")) {
                            // tokenize drops empty tokens, so "a=" yields one element and an empty
                            // value, and "a=b=c" keeps only "b". Only the value is URL-decoded,
                            // never the key.
                            List onelist = one.tokenize("=")
                            if (paramMap.containsKey(onelist[0])) {
                                def alreadyValue = paramMap[onelist[0]]
                                // Repeated keys build a list in order: "x=1&x=2&x=3" gives "1",
                                // then ["1","2"], then ["1","2","3"].
                                if (alreadyValue instanceof ArrayList) {
                                    paramMap[onelist[0]] = alreadyValue + (onelist[1] ? URLDecoder.decode(onelist[1], "UTF-8") : "")
                                } else {
                                    paramMap[onelist[0]] = [alreadyValue, onelist[1] ? URLDecoder.decode(onelist[1], "UTF-8") : ""]
                                }
                            } else {
                                paramMap[onelist[0]] = onelist[1] ? URLDecoder.decode(onelist[1], "UTF-8") : ""
                            }
                        }
                    }
                    if (paramMap && paramMap.size() > 0) {
                        returnMap.putAll(paramMap)
                    }
                }
            } catch (Exception e) {
                // a body that cannot be read or parsed is ignored
            }
        }
        //注意，这儿不只是获取 json的，而是统一的获取 parameter的
        List list = new MutablePropertyValues(request.getParameterMap()).getPropertyValueList()
        if (list && list.size() > 0) {
            list.each { PropertyValue pv ->
                def value = pv.value
                // Servlet parameter values arrive as arrays, so a single-element array such as
                // ["5"] becomes "5".
                if (value && value.size() == 1) {//只有一个元素的，就不按list给出去了
                    value = value[0]
                }
                returnMap[pv.name] = value
            }
        }
        // The attribute holds the same map instance that is returned, so later changes to either
        // are seen by both.
        request.setAttribute(GbSpringUtils.GB_REQUEST_JSON_MAP, returnMap) //统一设置为 map
        returnMap
    }
}
