/*
 * An AppSecurityEvent subtype carrying only the source object handed to its parent constructor.
 */
package org.welbeza.gb.plugin.springsecurity.rest.event

import org.welbeza.gb.plugin.springsecurity.event.AppSecurityEvent

class AppSecurityLoginEvent extends AppSecurityEvent{

	AppSecurityLoginEvent(source){
		super(source)
	}

	
}
