package org.welbeza.gb.plugin.springsecurity.rest.captcha.event

import org.welbeza.gb.plugin.springsecurity.event.AppSecurityEvent

public class AppRestCaptchaFailureEvent extends AppSecurityEvent {
    AppRestCaptchaFailureEvent(def source) {
        super(source)
    }
}
