/*
 * Spring-managed component that announces system shutdown: when Spring destroys this bean, it
 * publishes an AppShutdownEvent through GbSpringUtils so that listeners for that event type can
 * react.
 */
package org.welbeza.gb.core.event

import javax.annotation.PreDestroy

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.core.Ordered
import org.springframework.core.annotation.Order
import org.springframework.stereotype.Component
import org.welbeza.gb.core.GbSpringUtils

/**
 * 应用关闭事件
 * 
 */
@Component
public class AppShutdown {
	private static final transient Logger log=LoggerFactory.getLogger("org.welbeza.gb.core.event.AppShutdown")
	
	@PreDestroy
	@Order(Ordered.LOWEST_PRECEDENCE)
	public void destroy(){
		// The event source is a fixed message string.
		GbSpringUtils.publishEvent(new AppShutdownEvent("GB system shut down now"))
	}
}
