/*
 * Adds token-based REST security filters to the shared HttpSecurity held by GbSpringSecurityUtils,
 * not to the http argument passed to configure. Spring fills the autowired and named fields with
 * collaborators, and configure(HttpSecurity) builds every filter from them. Nothing is registered
 * unless the REST properties are active. Within that switch, the login filter depends on its own
 * flag, while token validation, exception translation and logout filters are always added. The
 * JavaScript SPA and OPTIONS request filters are added only when their flags are set.
 */
package org.welbeza.gb.plugin.springsecurity.rest

import javax.annotation.Resource
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Configuration
import org.springframework.core.annotation.Order
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder
import org.springframework.security.config.annotation.web.builders.HttpSecurity
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter
import org.springframework.stereotype.Component
import org.welbeza.gb.plugin.springsecurity.GbSpringSecurityService
import org.welbeza.gb.plugin.springsecurity.GbSpringSecurityUtils
import org.springframework.security.access.hierarchicalroles.RoleHierarchy
import org.springframework.security.access.hierarchicalroles.RoleHierarchyAuthoritiesMapper
import org.springframework.security.authentication.AuthenticationDetailsSource
import org.springframework.security.authentication.AuthenticationManager
import org.springframework.security.authentication.AuthenticationTrustResolver
import org.springframework.security.authentication.dao.DaoAuthenticationProvider
import org.springframework.security.core.userdetails.UserCache
import org.springframework.security.core.userdetails.UserDetailsService
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.security.web.AuthenticationEntryPoint
import org.springframework.security.web.access.AccessDeniedHandler
import org.springframework.security.web.access.ExceptionTranslationFilter
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter
import org.springframework.security.web.authentication.AuthenticationFailureHandler
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter
import org.springframework.security.web.authentication.logout.LogoutFilter
import org.springframework.security.web.savedrequest.RequestCache
import org.springframework.security.web.util.ThrowableAnalyzer
import org.welbeza.gb.plugin.springsecurity.rest.authentication.RestAuthenticationEventPublisher
import org.welbeza.gb.plugin.springsecurity.rest.credentials.CredentialsExtractor
import org.welbeza.gb.plugin.springsecurity.rest.filter.JsSpaCombineFilter
import org.welbeza.gb.plugin.springsecurity.rest.filter.OptionRequestFilter
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.TokenGenerator
import org.welbeza.gb.plugin.springsecurity.rest.token.reader.TokenReader
import org.welbeza.gb.plugin.springsecurity.rest.token.storage.TokenStorageService
import org.welbeza.gb.plugin.springsecurity.userdetails.DefaultPostAuthenticationChecks
import org.welbeza.gb.plugin.springsecurity.userdetails.DefaultPreAuthenticationChecks

@Order(50)
@Configuration
@Component
@EnableConfigurationProperties(SpringSecurityRestConfigurationProperties)
class SpringSecurityRestConfig extends WebSecurityConfigurerAdapter {
    @Autowired
    GbSpringSecurityService gbSpringSecurityService

    @Autowired
    SpringSecurityRestConfigurationProperties springSecurityRestConfigurationProperties
    @Autowired
    RestAuthenticationProvider restAuthenticationProvider
    @Autowired
    TokenGenerator tokenGenerator
    @Autowired
    TokenStorageService tokenStorageService
    @Autowired
    RestAuthenticationEventPublisher restAuthenticationEventPublisher
    @Autowired
    CredentialsExtractor credentialsExtractor
    @Autowired
    AuthenticationDetailsSource authenticationDetailsSource
    @Autowired
    AuthenticationFailureHandler restAuthenticationFailureHandler
    @Autowired
    RestAuthenticationSuccessHandler restAuthenticationSuccessHandler

    @Autowired
    TokenReader tokenReader
    @Autowired
    AuthenticationEntryPoint restAuthenticationEntryPoint
    @Autowired
    RequestCache restRequestCache
    @Autowired
    ThrowableAnalyzer throwableAnalyzer
    @Autowired
    AuthenticationTrustResolver authenticationTrustResolver
    @Autowired
    AccessDeniedHandler restAccessDeniedHandler

    @Autowired
    AuthenticationManager authenticationManager
    /**
     * The same service is set on the DAO provider twice: once through the constructor map and
     * again by a later assignment.
     */
    @Autowired
    private UserDetailsService userDetailsService
    @Autowired
    PasswordEncoder passwordEncoder
    @Autowired
    UserCache userCache

    @Resource(name = "preAuthenticationChecks")
    DefaultPreAuthenticationChecks preAuthenticationChecks
    @Resource(name = "postAuthenticationChecks")
    DefaultPostAuthenticationChecks postAuthenticationChecks
    @Autowired
    RoleHierarchy roleHierarchy
    @Autowired
    RoleHierarchyAuthoritiesMapper roleHierarchyAuthoritiesMapper

    /**
     * Only the token validation filter receives this metadata source.
     */
    @Autowired
    FilterInvocationSecurityMetadataSource securityMetadataSource


    /**
     * This body is empty, so this adapter registers no authentication providers here. Login
     * authentication goes through the injected authenticationManager and the DAO provider handed
     * to the login filter.
     */
    @Order(52)
    @Override
    protected void configure(AuthenticationManagerBuilder auth) throws Exception {


    }


    @Order(53)
    @Override
    protected void configure(HttpSecurity http) throws Exception {

        // When the REST module is inactive, no filter at all is added, including the logout,
        // exception and optional filters.
        if (springSecurityRestConfigurationProperties.active) {
            // This flag controls only the login endpoint. Token validation, logout and exception
            // handling below are still installed when login is off.
            if (springSecurityRestConfigurationProperties.login.active) {
                //rest authentication filter
                DaoAuthenticationProvider daoAuthenticationProvider = new DaoAuthenticationProvider(
                        userDetailsService: userDetailsService
                )
                //set password encoder
                daoAuthenticationProvider.passwordEncoder = passwordEncoder
                // The user cache lets repeated logins for the same username reuse loaded user
                // details instead of calling the UserDetailsService each time.
                daoAuthenticationProvider.userCache = userCache
                //set pre and post authentication checks
                daoAuthenticationProvider.preAuthenticationChecks = preAuthenticationChecks
                // The pre-checks run before the password comparison and the post-checks run after
                // it. Both come from the named beans injected above.
                daoAuthenticationProvider.postAuthenticationChecks = postAuthenticationChecks
                // Granted authorities pass through the role hierarchy mapper, so a user's roles
                // are expanded to include any roles implied beneath them.
                daoAuthenticationProvider.authoritiesMapper = roleHierarchyAuthoritiesMapper
                // With this set, DaoAuthenticationProvider reports an unknown username as
                // BadCredentialsException, the same outcome as a wrong password.
                daoAuthenticationProvider.hideUserNotFoundExceptions = true
                // This assigns the same service already given in the constructor map, so the
                // result is unchanged.
                daoAuthenticationProvider.userDetailsService = userDetailsService


                // Groovy's named-argument constructor calls the no-arg constructor and then each
                // setter. Each listed property must therefore have a setter on
                // RestAuthenticationFilter.
                RestAuthenticationFilter restAuthenticationFilter = new RestAuthenticationFilter(
                        authenticationManager: authenticationManager,
                        authenticationSuccessHandler: restAuthenticationSuccessHandler,
                        authenticationFailureHandler: restAuthenticationFailureHandler,
                        authenticationDetailsSource: authenticationDetailsSource,
                        credentialsExtractor: credentialsExtractor,
                        endpointUrl: springSecurityRestConfigurationProperties.login.endpointUrl,
                        tokenGenerator: tokenGenerator,
                        tokenStorageService: tokenStorageService,
                        authenticationEventPublisher: restAuthenticationEventPublisher
                )

                // The DAO provider is set separately from authenticationManager, so the filter
                // holds both.
                restAuthenticationFilter.daoAuthenticationProvider = daoAuthenticationProvider
                // The REST login filter runs right after Spring's form-login filter position.
                GbSpringSecurityUtils.httpSecurity.addFilterAfter(restAuthenticationFilter, UsernamePasswordAuthenticationFilter)
            }

            //token validation filter
            RestTokenValidationFilter restTokenValidationFilter = new RestTokenValidationFilter(
                    headerName: springSecurityRestConfigurationProperties.token.validation.headerName,
                    validationEndpointUrl: springSecurityRestConfigurationProperties.token.validation.endpointUrl,
                    active: springSecurityRestConfigurationProperties.token.validation.active,
                    tokenReader: tokenReader,
                    enableAnonymousAccess: springSecurityRestConfigurationProperties.token.validation.enableAnonymousAccess,

                    authenticationSuccessHandler: restAuthenticationSuccessHandler,
                    authenticationFailureHandler: restAuthenticationFailureHandler,
                    restAuthenticationProvider: restAuthenticationProvider,
                    authenticationEventPublisher: restAuthenticationEventPublisher,
                    springSecurityRestConfigurationProperties: springSecurityRestConfigurationProperties,
                    securityMetadataSource: securityMetadataSource,
                    gbSpringSecurityService: gbSpringSecurityService)
            //exception translation filter
            ExceptionTranslationFilter exceptionTranslationFilter = new ExceptionTranslationFilter(
                    restAuthenticationEntryPoint,
                    restRequestCache
            )
            // Denied requests from an authenticated caller go to the REST access-denied handler.
            // Unauthenticated ones go to the entry point given in the constructor.
            exceptionTranslationFilter.accessDeniedHandler = restAccessDeniedHandler
            exceptionTranslationFilter.throwableAnalyzer = throwableAnalyzer
            // The trust resolver decides whether a caller counts as anonymous. An
            // AccessDeniedException from an anonymous caller is routed to the entry point rather
            // than to the denied handler.
            exceptionTranslationFilter.authenticationTrustResolver = authenticationTrustResolver

            //logout filter
            RestLogoutFilter restLogoutFilter = new RestLogoutFilter(
                    endpointUrl: springSecurityRestConfigurationProperties.logout.endpointUrl,
                    headerName: springSecurityRestConfigurationProperties.token.validation.headerName,
                    tokenStorageService: tokenStorageService,
                    tokenReader: tokenReader
            )

            // Placing validation after the anonymous filter means an anonymous authentication may
            // already be in the context when the token is checked.
            GbSpringSecurityUtils.httpSecurity.addFilterAfter(restTokenValidationFilter, AnonymousAuthenticationFilter)

            // Inserted ahead of Spring's own ExceptionTranslationFilter, so authentication and
            // access exceptions from later filters reach the REST entry point and denied handler
            // first.
            GbSpringSecurityUtils.httpSecurity.addFilterBefore(exceptionTranslationFilter, ExceptionTranslationFilter)
            // The logout filter reads the token through the same header name that validation uses,
            // so one header works for both requests.
            GbSpringSecurityUtils.httpSecurity.addFilterBefore(restLogoutFilter, LogoutFilter)




            // Property values are copied onto the filter at startup, and the filter is switched on
            // directly since this branch runs only when the feature flag is true.
            if(springSecurityRestConfigurationProperties.jsSpaCombine){
                JsSpaCombineFilter jsSpaCombineFilter = new JsSpaCombineFilter()
                jsSpaCombineFilter.jsRewritePath = springSecurityRestConfigurationProperties.jsRewritePath
                jsSpaCombineFilter.pathPrefixList = springSecurityRestConfigurationProperties.jsPathPrefix
                jsSpaCombineFilter.isActiveJsSpaCombine = true
                GbSpringSecurityUtils.httpSecurity.addFilterBefore(jsSpaCombineFilter, AnonymousAuthenticationFilter)

            }

            // Like the SPA filter, this runs before the anonymous filter and so ahead of token
            // validation, which sits after that filter.
            if(springSecurityRestConfigurationProperties.optionRequest){
                OptionRequestFilter optionRequestFilter = new OptionRequestFilter()
                GbSpringSecurityUtils.httpSecurity.addFilterBefore(optionRequestFilter, AnonymousAuthenticationFilter)
            }
        }
    }





}
