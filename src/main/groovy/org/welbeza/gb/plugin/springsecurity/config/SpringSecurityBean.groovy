/*
 * The beans that the security parts inject: users kept by JdbcUserDetailsManager in the
 * users/authorities tables, the password encoder, the success and failure handlers, the checks
 * and the patterns open to anonymous requests.
 */
package org.welbeza.gb.plugin.springsecurity.config

import javax.sql.DataSource

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.security.access.ConfigAttribute
import org.springframework.security.access.SecurityConfig
import org.springframework.security.access.hierarchicalroles.RoleHierarchy
import org.springframework.security.access.hierarchicalroles.RoleHierarchyAuthoritiesMapper
import org.springframework.security.access.hierarchicalroles.RoleHierarchyImpl
import org.springframework.security.authentication.AuthenticationDetailsSource
import org.springframework.security.authentication.AuthenticationManager
import org.springframework.security.authentication.AuthenticationTrustResolver
import org.springframework.security.authentication.AuthenticationTrustResolverImpl
import org.springframework.security.core.Authentication
import org.springframework.security.core.userdetails.AuthenticationUserDetailsService
import org.springframework.security.core.userdetails.UserCache
import org.springframework.security.core.userdetails.UserDetailsByNameServiceWrapper
import org.springframework.security.core.userdetails.UserDetailsService
import org.springframework.security.core.userdetails.cache.NullUserCache
import org.springframework.security.crypto.factory.PasswordEncoderFactories
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.security.provisioning.JdbcUserDetailsManager
import org.springframework.security.web.access.intercept.DefaultFilterInvocationSecurityMetadataSource
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource
import org.springframework.security.web.authentication.AuthenticationFailureHandler
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource
import org.springframework.security.web.util.ThrowableAnalyzer
import org.springframework.security.web.util.matcher.AntPathRequestMatcher
import org.springframework.security.web.util.matcher.RequestMatcher
import org.welbeza.gb.plugin.springsecurity.GbSpringSecurityUtils
import org.welbeza.gb.plugin.springsecurity.userdetails.DefaultPostAuthenticationChecks
import org.welbeza.gb.plugin.springsecurity.userdetails.DefaultPreAuthenticationChecks

@Configuration
class SpringSecurityBean {

    static final List<String> PERMIT_ALL = ['/error', '/simpleCaptcha/**', '/login/**']

    @Bean
    UserDetailsService userDetailsService(DataSource dataSource) {
        new JdbcUserDetailsManager(dataSource)
    }

    @Bean
    AuthenticationUserDetailsService authenticationUserDetailsService(UserDetailsService userDetailsService) {
        new UserDetailsByNameServiceWrapper(userDetailsService)
    }

    @Bean
    PasswordEncoder passwordEncoder() {
        PasswordEncoderFactories.createDelegatingPasswordEncoder()
    }

    @Bean
    UserCache userCache() {
        new NullUserCache()
    }

    @Bean
    RoleHierarchy roleHierarchy() {
        new RoleHierarchyImpl(hierarchy: "")
    }

    @Bean
    RoleHierarchyAuthoritiesMapper roleHierarchyAuthoritiesMapper(RoleHierarchy roleHierarchy) {
        new RoleHierarchyAuthoritiesMapper(roleHierarchy)
    }

    @Bean
    AuthenticationDetailsSource authenticationDetailsSource() {
        new WebAuthenticationDetailsSource()
    }

    @Bean
    AuthenticationTrustResolver authenticationTrustResolver() {
        new AuthenticationTrustResolverImpl()
    }

    @Bean
    ThrowableAnalyzer throwableAnalyzer() {
        new ThrowableAnalyzer()
    }

    @Bean
    FilterInvocationSecurityMetadataSource securityMetadataSource() {
        LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>> map = new LinkedHashMap<>()
        PERMIT_ALL.each { map.put(new AntPathRequestMatcher(it), SecurityConfig.createList('permitAll')) }
        new DefaultFilterInvocationSecurityMetadataSource(map)
    }

    @Bean('preAuthenticationChecks')
    DefaultPreAuthenticationChecks preAuthenticationChecks() {
        new DefaultPreAuthenticationChecks()
    }

    @Bean('postAuthenticationChecks')
    DefaultPostAuthenticationChecks postAuthenticationChecks() {
        new DefaultPostAuthenticationChecks()
    }

    @Bean('authenticationSuccessHandler')
    SuccessLoginHandler authenticationSuccessHandler() {
        new SuccessLoginHandler()
    }

    @Bean('authenticationFailureHandler')
    AuthenticationFailureHandler authenticationFailureHandler() {
        new SimpleUrlAuthenticationFailureHandler()
    }

    /**
     * Built on first use, once every part has added its provider to the shared builder.
     */
    @Bean
    AuthenticationManager authenticationManager() {
        AuthenticationManager built = null
        return { Authentication authentication ->
            synchronized (GbSpringSecurityUtils) {
                if (built == null) {
                    built = GbSpringSecurityUtils.authenticationManagerBuilder.build()
                }
            }
            built.authenticate(authentication)
        } as AuthenticationManager
    }
}
