/*
 * Registers CAS single sign-out with Spring Boot: a sign-out filter aimed at the configured CAS
 * server URL prefix, a servlet registration for that filter, and a session listener. The
 * configuration loads unless gb.cas.useSingleSignout is set to false, because matchIfMissing lets
 * it load when the property is absent.
 */
package org.welbeza.gb.plugin.springsecurity.cas

import org.jasig.cas.client.session.SingleSignOutFilter
import org.jasig.cas.client.session.SingleSignOutHttpSessionListener
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.boot.web.servlet.FilterRegistrationBean
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.core.Ordered
import org.springframework.core.annotation.Order
import org.springframework.stereotype.Component
import org.welbeza.gb.plugin.springsecurity.cas.config.CasProperties

@Order(21)
@Configuration
@Component
@ConditionalOnProperty(prefix = "gb.cas", value = "useSingleSignout", matchIfMissing = true)
class SingleSignOutCasBean  {

    @Autowired
    private CasProperties casProperties

    @Bean('singleSignOutFilter')
    SingleSignOutFilter getSingleSignOutFilter() {
        // ignoreInitConfiguration keeps the filter on the server URL prefix set here rather than
        // on servlet init parameters.
        return new SingleSignOutFilter(
            ignoreInitConfiguration: true,
            casServerUrlPrefix: casProperties.getServerUrlPrefix()
        )
    }

    @Bean('singleSignOutFilterRegistrationBean')
    FilterRegistrationBean getFilterRegistrationBean() {
        // In a @Configuration class Spring proxies this getSingleSignOutFilter() call, so the same
        // filter bean is registered. The order puts it near the front of the filter chain.
        return new FilterRegistrationBean(
            name: "CAS Single Sign Out Filter",
            filter: getSingleSignOutFilter(),
            order: Ordered.HIGHEST_PRECEDENCE + 9999
        )
    }

    @Bean("singleSignOutHttpSessionListener")
    ServletListenerRegistrationBean getSingleSignOutHttpSessionListener() {
        return new ServletListenerRegistrationBean(new SingleSignOutHttpSessionListener())
    }
}
