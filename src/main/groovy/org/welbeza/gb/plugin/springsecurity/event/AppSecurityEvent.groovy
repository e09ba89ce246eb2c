/*
 * Base of the security events. The subclasses are built with named values (request, response,
 * authentication, ...), which Groovy hands over as one map: the event's source.
 */
package org.welbeza.gb.plugin.springsecurity.event

import org.welbeza.gb.core.event.AppEvent

class AppSecurityEvent extends AppEvent {

    AppSecurityEvent(def source) {
        super(source)
    }
}
