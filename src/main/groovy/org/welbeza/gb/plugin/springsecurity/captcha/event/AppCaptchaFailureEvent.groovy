/*
 * Defines a separate AppSecurityEvent subtype that adds no state, handing its untyped source
 * object to the parent constructor unchanged.
 */
package org.welbeza.gb.plugin.springsecurity.captcha.event

import org.welbeza.gb.plugin.springsecurity.event.AppSecurityEvent

class AppCaptchaFailureEvent extends AppSecurityEvent
{
    AppCaptchaFailureEvent(source)
    {
        super(source)
    }
}
