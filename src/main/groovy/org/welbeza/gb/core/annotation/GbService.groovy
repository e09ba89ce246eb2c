/*
 * Class annotation kept at runtime. Its @GroovyASTTransformationClass line makes the Groovy
 * compiler run the transformation named there on each class that carries it. Its members are typed
 * against GORM's service implementer and adapter classes, and each has a default.
 */
package org.welbeza.gb.core.annotation

import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

import org.codehaus.groovy.transform.GroovyASTTransformationClass
import org.grails.datastore.gorm.services.ServiceImplementer
import org.grails.datastore.gorm.services.ServiceImplementerAdapter

@Retention(RetentionPolicy.RUNTIME)
@Target([ElementType.TYPE])
@GroovyASTTransformationClass("org.welbeza.gb.core.ast.GbServiceTransformation")
public @interface GbService {
    Class value() default Object
    String name() default ""
    Class<? extends ServiceImplementer>[] implementers() default []
    Class<? extends ServiceImplementerAdapter>[] adapters() default []
}
