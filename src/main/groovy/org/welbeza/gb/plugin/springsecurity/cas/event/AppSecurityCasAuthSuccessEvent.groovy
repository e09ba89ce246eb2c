/*
 * Event marking a successful CAS authentication; it only passes its untyped source on to the
 * parent constructor.
 */
package org.welbeza.gb.plugin.springsecurity.cas.event

import org.welbeza.gb.plugin.springsecurity.event.AppSecurityEvent

/**
 * CAS 认证成功事件
 */
class AppSecurityCasAuthSuccessEvent extends AppSecurityEvent {

    AppSecurityCasAuthSuccessEvent(source) {
        super(source)
    }

}
