/*
 * Holds settings bound from gb.springsecurity.rest.captcha.*, with defaults used when a key is
 * absent. The filter reads only the enabled flag from this class.
 */
package org.welbeza.gb.plugin.springsecurity.rest.captcha

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = 'gb.springsecurity.rest.captcha')
class SpringSecurityRestCaptchaProperties {
  /**
   * Defaults to false, so the captcha filter lets every request through until this is set to true.
   */
  private boolean enabled
  private long expiration = 60
  private int allowedNumberOfAttempts = 5
  private int length = 6
  /**
   * Has no default and stays null unless it is configured.
   */
  private String charset

  int getLength() {
    return length
  }

  void setLength(int length) {
    this.length = length
  }

  String getCharset() {
    return charset
  }

  void setCharset(String charset) {
    this.charset = charset
  }

  boolean getEnabled() {
    return enabled
  }

  void setEnabled(boolean enabled) {
    this.enabled = enabled
  }

  long getExpiration() {
    return expiration
  }

  void setExpiration(long expiration) {
    this.expiration = expiration
  }

  int getAllowedNumberOfAttempts() {
    return allowedNumberOfAttempts
  }

  void setAllowedNumberOfAttempts(int allowedNumberOfAttempts) {
    this.allowedNumberOfAttempts = allowedNumberOfAttempts
  }
}
