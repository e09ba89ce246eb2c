/*
 * Spring configuration that exposes a GbWebMvcRegistrations instance as the WebMvcRegistrations
 * bean, which Spring Boot consults when setting up its MVC infrastructure.
 */
package org.welbeza.gb.core

import org.springframework.boot.autoconfigure.EnableAutoConfiguration
import org.springframework.boot.autoconfigure.web.servlet.WebMvcRegistrations
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.core.annotation.Order

/**
 * note mvc 中添加一些内容
 */
@Order(-100)
@Configuration
@EnableAutoConfiguration
class GbWebBean {

    @Bean
    WebMvcRegistrations customWebMvcRegistrations() {
        new GbWebMvcRegistrations()
    }
}
