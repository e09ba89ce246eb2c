/*
 * The main security configuration. It runs before the plug-in configurations (lower order) and
 * publishes its HttpSecurity and AuthenticationManagerBuilder through GbSpringSecurityUtils, so
 * that their filters and providers join this one chain.
 */
package org.welbeza.gb.plugin.springsecurity.config

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Configuration
import org.springframework.core.annotation.Order
import org.springframework.security.authentication.AuthenticationManager
import org.springframework.security.authentication.dao.DaoAuthenticationProvider
import org.springframework.security.config.annotation.ObjectPostProcessor
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder
import org.springframework.security.config.annotation.web.builders.HttpSecurity
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter
import org.springframework.security.core.userdetails.UserDetailsService
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.security.web.authentication.AuthenticationFailureHandler
import org.welbeza.gb.plugin.springsecurity.GbSpringSecurityUtils

@Order(40)
@Configuration
@EnableWebSecurity
class SpringSecurityConfig extends WebSecurityConfigurerAdapter {

    @Autowired
    UserDetailsService userDetailsService

    @Autowired
    PasswordEncoder passwordEncoder

    @Autowired
    SuccessLoginHandler authenticationSuccessHandler

    @Autowired
    AuthenticationFailureHandler authenticationFailureHandler

    @Autowired
    AuthenticationManager authenticationManager

    @Autowired
    ObjectPostProcessor<Object> builderObjectPostProcessor

    @Override
    protected AuthenticationManager authenticationManager() {
        authenticationManager
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        AuthenticationManagerBuilder builder = new AuthenticationManagerBuilder(builderObjectPostProcessor)
        builder.authenticationProvider(new DaoAuthenticationProvider(userDetailsService: userDetailsService, passwordEncoder: passwordEncoder))
        GbSpringSecurityUtils.authenticationManagerBuilder = builder
        GbSpringSecurityUtils.httpSecurity = http
        http.csrf().disable()
                .headers().frameOptions().sameOrigin().and()
                .authorizeRequests().antMatchers(SpringSecurityBean.PERMIT_ALL as String[]).permitAll()
                .anyRequest().authenticated().and()
                .formLogin().successHandler(authenticationSuccessHandler).failureHandler(authenticationFailureHandler)
    }
}
