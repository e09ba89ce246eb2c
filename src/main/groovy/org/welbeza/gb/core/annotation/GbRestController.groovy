/*
 * Marks a class as a REST controller bean: mapped like GbController under gb.rest.prefix, with
 * the handler results written as the response body.
 */
package org.welbeza.gb.core.annotation

import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

import org.springframework.stereotype.Component
import org.springframework.web.bind.annotation.ResponseBody

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
@ResponseBody
@interface GbRestController {
}
