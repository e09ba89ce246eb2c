/*
 * Carries captcha settings bound from configuration keys under gb.simplecaptcha; unset int fields
 * stay zero and unset strings stay null.
 */
package org.welbeza.gb.plugin.simplecaptcha

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "gb.simplecaptcha")
class SimpleCaptchaProperties {
    int fontSize
    int height
    int width
    int length
    int bottomPadding
    int lineSpacing
    String chars
    String font
    boolean storeInSession
}
