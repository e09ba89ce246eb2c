/*
 * Marks an interceptor bean that GbWebConfig registers for the value path patterns, less the
 * excludes.
 */
package org.welbeza.gb.core.annotation

import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

import org.springframework.stereotype.Component

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
@interface GbInterceptor {
    String[] value() default []
    String[] excludes() default []
}
