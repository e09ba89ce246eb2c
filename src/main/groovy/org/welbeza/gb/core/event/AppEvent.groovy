/*
 * Common base for this system's own Spring application events; the source object is handed
 * straight to ApplicationEvent.
 */
package org.welbeza.gb.core.event

import org.springframework.context.ApplicationEvent

/**
 * 自定义事件，这里为系统启动与关闭
 * 
 */
public class AppEvent extends ApplicationEvent{
	private static final long serialVersionUID = 1L
	
	AppEvent(def source) {
		super(source)
	}
}
