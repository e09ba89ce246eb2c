/*
 * Creates the SiteMesh filter as a named bean and registers it as a servlet filter applied to
 * every request path.
 */
package org.welbeza.gb.core.sitemesh

import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.boot.web.servlet.FilterRegistrationBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class SitemeshConfig {
    /**
     * The name lets the registration method pick this exact instance by qualifier.
     */
    @Bean(name = "sitemesh3")
    SitemeshMetaTagFilter webSiteMeshFilter(){
        return new SitemeshMetaTagFilter()
    }

    @Bean
    FilterRegistrationBean filterRegistrationBean(@Qualifier("sitemesh3") SitemeshMetaTagFilter sitemeshMetaTagFilter) {
        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean()
        filterRegistrationBean.setFilter(sitemeshMetaTagFilter)
        filterRegistrationBean.setEnabled(true)
        filterRegistrationBean.addUrlPatterns("/*")
        return filterRegistrationBean
    }
}
