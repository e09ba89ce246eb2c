/*
 * English and Chinese labels of a domain class or property, read by WebconsoleController.
 */
package org.welbeza.gb.core.annotation

import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

@Target([ElementType.TYPE, ElementType.FIELD])
@Retention(RetentionPolicy.RUNTIME)
@interface Title {
    String value() default ""
    String en() default ""
    String zh_CN() default ""
}
