/*
 * Marker annotation with no members, kept at runtime on types, so code can find it by reflection.
 */
package org.welbeza.gb.core.annotation

import java.lang.annotation.Documented
import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NoNeedRestTransBean {
}
