/*
 * Shaped like AppSecurityLoginEvent, but a separate class so the two can be told apart by type.
 */
package org.welbeza.gb.plugin.springsecurity.rest.event

import org.welbeza.gb.plugin.springsecurity.event.AppSecurityEvent

class AppSecurityLogoutEvent extends AppSecurityEvent{

	AppSecurityLogoutEvent(source){
		super(source)
	}

	
}
