/*
 * Event type marking system shutdown; the source is passed unchanged to AppEvent.
 */
package org.welbeza.gb.core.event

/**
 * 应用关闭事件
 * 
 */
public class AppShutdownEvent extends AppEvent{

	AppShutdownEvent(def source) {
		super(source)
	}

}
