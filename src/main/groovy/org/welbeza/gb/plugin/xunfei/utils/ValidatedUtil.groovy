/*
 * Reflectively checks that every field declared directly on the object's class, annotated
 * XfValidated with requested() true, is non-null, throwing IllegalParamException naming the class
 * and field on the first null found.
 */
package org.welbeza.gb.plugin.xunfei.utils

import java.lang.reflect.Field

import org.welbeza.gb.plugin.xunfei.annotation.XfValidated
import org.welbeza.gb.plugin.xunfei.expecation.IllegalParamException

class ValidatedUtil {
    static <T> void validate(T para){
        List<Field> fields = para.getClass().getDeclaredFields().toList()
        for (Field field in fields) {
            XfValidated validated = field.getAnnotation(XfValidated.class)
            if (validated==null || !validated.requested()){
                continue
            }
            // Needed because such fields are usually private, and get() would otherwise fail.
            field.setAccessible(true)
            String name = field.getName()
            def value = field.get(para)
            if (value == null){
                throw new IllegalParamException(para.getClass().toString() + ":[" + name + "]为必填项")
            }
        }
    }
}
