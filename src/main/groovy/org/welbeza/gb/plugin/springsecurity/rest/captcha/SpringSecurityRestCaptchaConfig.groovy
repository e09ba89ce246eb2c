/*
 * Spring configuration that binds both property classes and inserts the captcha filter into
 * security setup. It builds a CaptchaRestCaptureFilter from the injected properties and service.
 * That filter is placed before RestAuthenticationFilter, so the captcha is judged before any login
 * attempt is processed.
 */
package org.welbeza.gb.plugin.springsecurity.rest.captcha

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Configuration
import org.springframework.core.annotation.Order
import org.springframework.security.config.annotation.web.builders.HttpSecurity
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter
import org.springframework.stereotype.Component
import org.welbeza.gb.plugin.springsecurity.GbSpringSecurityUtils
import org.welbeza.gb.plugin.springsecurity.rest.RestAuthenticationFilter
import org.welbeza.gb.plugin.springsecurity.rest.SpringSecurityRestConfigurationProperties
import org.welbeza.gb.plugin.springsecurity.rest.captcha.service.RestCaptchaService

@Configuration
@Order(52)
@Component
@EnableConfigurationProperties([SpringSecurityRestCaptchaProperties, SpringSecurityRestConfigurationProperties])
class SpringSecurityRestCaptchaConfig extends WebSecurityConfigurerAdapter {

  @Autowired
  private SpringSecurityRestCaptchaProperties springSecurityRestCaptchaProperties
  @Autowired
  private SpringSecurityRestConfigurationProperties springSecurityRestConfigurationProperties
  @Autowired
  private RestCaptchaService restCaptchaService

  /**
   * Each call makes a new filter instance by hand; it is not a Spring bean, so it gets its
   * collaborators only through these named arguments.
   */
  CaptchaRestCaptureFilter getCaptchaRestCaptureFilter() {
    return new CaptchaRestCaptureFilter(springSecurityRestCaptchaProperties: springSecurityRestCaptchaProperties,
        springSecurityRestConfigurationProperties: springSecurityRestConfigurationProperties, restCaptchaService: restCaptchaService)
  }

  @Override
  protected void configure(HttpSecurity http) throws Exception {
    // the captcha filter is added to the shared HttpSecurity, ahead of the REST login filter
    HttpSecurity httpSecurity = GbSpringSecurityUtils.httpSecurity
    // RestAuthenticationFilter must already be known to that HttpSecurity for this relative
    // placement to work.
    httpSecurity.addFilterBefore(getCaptchaRestCaptureFilter(), RestAuthenticationFilter)
  }
}
