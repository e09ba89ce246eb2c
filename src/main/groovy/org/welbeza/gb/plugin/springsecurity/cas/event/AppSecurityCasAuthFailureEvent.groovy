/*
 * Event marking a failed CAS authentication; it only passes its untyped source on to the parent
 * constructor.
 */
package org.welbeza.gb.plugin.springsecurity.cas.event

import org.welbeza.gb.plugin.springsecurity.event.AppSecurityEvent

/**
 * CAS 认证失败事件
 */
class AppSecurityCasAuthFailureEvent extends AppSecurityEvent {

    AppSecurityCasAuthFailureEvent(source) {
        super(source)
    }

}
