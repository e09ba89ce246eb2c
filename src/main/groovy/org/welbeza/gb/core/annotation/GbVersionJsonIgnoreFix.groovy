package org.welbeza.gb.core.annotation

import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

import org.codehaus.groovy.transform.GroovyASTTransformationClass

/**
 * 此注解用于触发GbVersionJsonIgnoreTransformation处理被注解的类
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@GroovyASTTransformationClass('org.welbeza.gb.core.ast.GbVersionJsonIgnoreTransformation')
@interface GbVersionJsonIgnoreFix {
}
