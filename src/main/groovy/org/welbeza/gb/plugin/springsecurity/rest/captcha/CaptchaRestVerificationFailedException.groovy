/*
 * An authentication exception that carries the captcha service's failure message, raised for
 * failure events.
 */
package org.welbeza.gb.plugin.springsecurity.rest.captcha

import org.springframework.security.core.AuthenticationException

class CaptchaRestVerificationFailedException extends AuthenticationException {

  CaptchaRestVerificationFailedException(String msg) {
    super(msg)
  }
}
