/*
 * Writes GORM domain objects, or Hibernate and CGLIB proxies of them, as small JSON objects, and
 * any other value as a single JSON string. For a domain value, it finds the field on the owning
 * object from the generator's current value and current field name, and reads that field's
 * GbDomainSimpleJsonFormat annotation. With the annotation, it writes id plus the persistent
 * properties chosen by the annotation, recursing into nested domain properties. Without it, it
 * writes only id, label and class name. Date-like properties use JsonFormat patterns or fixed
 * defaults.
 */
package org.welbeza.gb.core

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.JsonStreamContext
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import org.hibernate.proxy.HibernateProxyHelper
import org.springframework.util.ClassUtils
import org.springframework.util.ReflectionUtils
import org.welbeza.gb.core.annotation.GbDomainSimpleJsonFormat

import java.lang.annotation.Annotation
import java.lang.reflect.Field

public class GbDomainSimpleJsonSerializer extends JsonSerializer {

    @Override
    void serialize(Object obj, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        if ((GbSpringUtils.isDomain(obj?.class) || GbSpringUtils.isDomainProxy(obj))) {
            // The id is always written first on its own, so it is kept out of the property lists
            // to avoid writing it twice.
            List ignoreNameList = ['id']
            // A domain value inside a collection takes its format from the field holding the collection.
            JsonStreamContext owner = jsonGenerator.outputContext.inArray() ? jsonGenerator.outputContext.parent : jsonGenerator.outputContext
            Class clazz = owner.currentValue?.class
            // The proxy is unwrapped to the real domain class, because the generated subclass does
            // not hold the mapped field that findField needs.
            if (ClassUtils.isCglibProxyClass(clazz)) clazz = ClassUtils.getUserClass(clazz)
            if (GbSpringUtils.isDomainProxy(owner.currentValue)) {
                clazz = HibernateProxyHelper.getClassWithoutInitializingProxy(owner.currentValue)
            }
            // the field of the owning object that holds this value decides which properties are written
            Annotation annotation = ReflectionUtils.findField(clazz, owner.currentName)
                    .getAnnotation(GbDomainSimpleJsonFormat)
            if (annotation) {
                List jsonFieldList = []
                Class objClass = obj?.class
                if (ClassUtils.isCglibProxyClass(objClass)) objClass = ClassUtils.getUserClass(objClass)
                if (GbSpringUtils.isDomainProxy(obj)) objClass = HibernateProxyHelper.getClassWithoutInitializingProxy(obj)
                // A non-empty ignores list takes precedence and value is read only when ignores is
                // empty: value ['name'] with no ignores gives id and name, while ignores ['name']
                // gives id and every other persistent property.
                if (!annotation.ignores()) {
                    List fieldList = annotation.value()
                    objClass?.gormPersistentEntity?.persistentProperties?.each { property ->
                        if (fieldList.contains(property.name) && !ignoreNameList.contains(property.name)) jsonFieldList << property
                    }
                } else {
                    List ignoreFieldList = annotation.ignores()
                    objClass?.gormPersistentEntity?.persistentProperties?.each { property ->
                        if (!ignoreFieldList.contains(property.name) && !ignoreNameList.contains(property.name)) jsonFieldList << property
                    }
                }
                jsonGenerator.writeStartObject()
                // The id is written as a string, or as JSON null when the object has none.
                jsonGenerator.writeStringField('id', obj?.id?.toString())
                jsonFieldList.each { property ->
                    if (obj?."${property.name}" instanceof java.util.Date || obj?."${property.name}" instanceof java.sql.Date || obj?."${property.name}" instanceof java.sql.Time || obj?."${property.name}" instanceof java.sql.Timestamp) {
                        Field field = ReflectionUtils.findField(objClass, property.name)
                        Annotation formatAnnotation = field.getAnnotation(JsonFormat)
                        String format = 'yyyy-MM-dd'
                        if (obj?."${property.name}" instanceof java.sql.Time || obj?."${property.name}" instanceof java.sql.Timestamp)
                            // Time and Timestamp values get the longer default pattern, and a
                            // JsonFormat pattern on the field replaces either default.
                            format = 'yyyy-MM-dd HH:mm:ss'
                        if (formatAnnotation) format = formatAnnotation.pattern()
                        jsonGenerator.writeStringField(property.name, obj?."${property.name}"?.format(format)?.toString())
                    } else if (obj?."${property.name}" && GbSpringUtils.isDomain(property.type)) {
                        jsonGenerator.writeFieldName(property.name)
                        // Resetting the current value to this object makes the recursive call look
                        // up the annotation on the field named by writeFieldName, so each nested
                        // property follows its own format.
                        jsonGenerator.setCurrentValue(obj)
                        serialize(obj?."${property.name}", jsonGenerator, serializerProvider)
                    } else {
                        // Numbers and booleans end up as JSON strings here, and a null property is
                        // written as JSON null.
                        jsonGenerator.writeStringField(property.name, obj?."${property.name}"?.toString())
                    }
                }
                jsonGenerator.writeEndObject()
            } else {
                // With no annotation on the owning field, the object is reduced to its id, its
                // toString label and its runtime class name.
                jsonGenerator.writeStartObject()
                jsonGenerator.writeStringField('id', obj?.id?.toString())
                jsonGenerator.writeStringField('label', obj?.toString())
                jsonGenerator.writeStringField('class', obj?.class?.name)
                jsonGenerator.writeEndObject()
            }
        } else {
            // Values that are not domain objects are written as plain strings, with dates in the
            // same default patterns as above.
            if ((obj instanceof Date || obj instanceof java.sql.Date) && !(obj instanceof java.sql.Time || obj instanceof java.sql.Timestamp)) {
                jsonGenerator.writeString(obj.format('yyyy-MM-dd'))
            } else if (obj instanceof java.sql.Time || obj instanceof java.sql.Timestamp) {
                jsonGenerator.writeString(obj.format('yyyy-MM-dd HH:mm:ss'))
            } else {
                jsonGenerator.writeString(obj.toString())
            }
        }
    }
}
