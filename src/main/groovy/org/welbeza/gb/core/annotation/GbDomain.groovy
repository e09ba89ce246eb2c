/*
 * Makes the annotated class a GORM entity (GbGormEntityTransformation) with getProperties and
 * setProperties (GbGormEntityPropertiesTransformation).
 */
package org.welbeza.gb.core.annotation

import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

import org.codehaus.groovy.transform.GroovyASTTransformationClass

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@GroovyASTTransformationClass(["org.welbeza.gb.core.ast.GbGormEntityTransformation", "org.welbeza.gb.core.ast.GbGormEntityPropertiesTransformation"])
@interface GbDomain {
    String[] jsonIgnore() default []
    boolean isVersionIgnore() default false
}
