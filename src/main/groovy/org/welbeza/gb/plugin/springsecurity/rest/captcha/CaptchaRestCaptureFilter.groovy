/*
 * Checks a captcha on POST requests to the REST login endpoint before login goes on, using
 * RestCaptchaService. If the check passes, it publishes a success event and continues the filter
 * chain. If it fails, it sets the configured failure status and two explanatory headers, publishes
 * a failure event and stops the chain. An exception during the check is logged, published as a
 * failure event and also stops the chain. Other requests, and all requests while the captcha is
 * disabled, pass straight through.
 */
package org.welbeza.gb.plugin.springsecurity.rest.captcha

import groovy.util.logging.Slf4j
import javax.servlet.FilterChain
import javax.servlet.ServletException
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler
import org.springframework.web.filter.OncePerRequestFilter
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.springsecurity.rest.SpringSecurityRestConfigurationProperties
import org.welbeza.gb.plugin.springsecurity.rest.captcha.event.AppRestCaptchaFailureEvent
import org.welbeza.gb.plugin.springsecurity.rest.captcha.event.AppRestCaptchaSuccessEvent
import org.welbeza.gb.plugin.springsecurity.rest.captcha.service.RestCaptchaService

@Slf4j
class CaptchaRestCaptureFilter extends OncePerRequestFilter {

  SpringSecurityRestConfigurationProperties springSecurityRestConfigurationProperties
  SpringSecurityRestCaptchaProperties springSecurityRestCaptchaProperties
  RestCaptchaService restCaptchaService
  private SimpleUrlAuthenticationFailureHandler failureHandler = new SimpleUrlAuthenticationFailureHandler()

  @Override
  void doFilterInternal(HttpServletRequest req, HttpServletResponse res, FilterChain chain) throws IOException, ServletException {
    String endpointUrl = springSecurityRestConfigurationProperties.login.endpointUrl
    // The context path is removed only for the debug log below; the match on the next lines tests
    // the full request URI with endsWith, so "/app/api/login" matches the endpoint "/api/login".
    String actualUri = req.requestURI - req.contextPath
    logger.debug "Actual URI is $actualUri; endpoint URL is $endpointUrl"
    try {
      // The enabled flag is checked last, so a disabled captcha still costs the method and URI
      // checks but never calls the service.
      if (req?.method?.toUpperCase() == "POST" && req?.getRequestURI()?.endsWith(endpointUrl) && isEnabled()) {
        Map verifiedMap = restCaptchaService.validateCaptcha(req, res)
        if (verifiedMap.result) {
          GbSpringUtils.publishEvent(new AppRestCaptchaSuccessEvent(request: req, response: res, authentication: verifiedMap))
          chain.doFilter(req, res)
        } else {
          res.status = springSecurityRestConfigurationProperties.login.failureStatusCode ?: HttpServletResponse.SC_UNAUTHORIZED
          res.addHeader('AuthenticationExceptionName', 'CaptchaRestVerificationFailedException')
          // The message is URL-encoded so spaces or non-ASCII text can travel in a header value,
          // for example "bad code" becomes "bad+code".
          res.addHeader('AuthenticationExceptionInfo', URLEncoder.encode(verifiedMap.message, 'UTF-8'))
          GbSpringUtils.publishEvent(new AppRestCaptchaFailureEvent(request: req, response: res, Exception: new CaptchaRestVerificationFailedException(verifiedMap.message)))
        }
        // The chain is not called on the failure branch, so the response goes back with only the
        // status and headers set here.
        return
      }
    } catch (Exception e) {
      log.error e.message, e
      // A thrown exception also ends the request without calling the chain, and no failure status
      // is set on this path.
      GbSpringUtils.publishEvent(new AppRestCaptchaFailureEvent(request: req, response: res, Exception: e))
      return
    }
    chain.doFilter(req, res)
  }

  boolean isEnabled(){
    return springSecurityRestCaptchaProperties.enabled
  }
}
