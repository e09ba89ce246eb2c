package org.welbeza.gb.plugin.springsecurity.rest.captcha.event

import org.welbeza.gb.plugin.springsecurity.event.AppSecurityEvent

public class AppRestCaptchaSuccessEvent extends AppSecurityEvent {
    AppRestCaptchaSuccessEvent(def source) {
        super(source)
    }
}
