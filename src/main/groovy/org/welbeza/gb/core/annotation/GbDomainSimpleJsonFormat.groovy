/*
 * Field annotation, kept at runtime for reflection, with two string arrays, value and ignores,
 * that both default to empty.
 */
package org.welbeza.gb.core.annotation

import java.lang.annotation.Documented
import java.lang.annotation.ElementType
import java.lang.annotation.Inherited
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface GbDomainSimpleJsonFormat {
    String [] value() default []
    String [] ignores() default []
}
