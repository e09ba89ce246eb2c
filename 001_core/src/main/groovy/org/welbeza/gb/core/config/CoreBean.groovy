/*
 * Registers a Spring Boot ErrorProperties bean built by its no-argument constructor, for injection
 * elsewhere.
 */
package org.welbeza.gb.core.config

import org.springframework.boot.autoconfigure.web.ErrorProperties
import org.springframework.context.annotation.Bean
import org.springframework.stereotype.Component

@Component
class CoreBean {

    @Bean
    ErrorProperties catchErrorProperties() {
        return new ErrorProperties()
    }
}
