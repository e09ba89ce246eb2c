/*
 * Defines a further AppSecurityEvent subtype, built the same way, so code can tell the two events
 * apart by class alone.
 */
package org.welbeza.gb.plugin.springsecurity.captcha.event

import org.welbeza.gb.plugin.springsecurity.event.AppSecurityEvent

class AppCaptchaSuccessEvent extends AppSecurityEvent
{
    AppCaptchaSuccessEvent(source)
    {
        super(source)
    }
}
