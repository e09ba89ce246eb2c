package org.welbeza.gb.plugin.xunfei.annotation

import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

/**
 * 讯飞参数验证注解
 */
@Target([ElementType.TYPE, ElementType.FIELD])
@Retention(RetentionPolicy.RUNTIME)
@interface XfValidated {
    // 是否必要
    boolean requested() default false
}
