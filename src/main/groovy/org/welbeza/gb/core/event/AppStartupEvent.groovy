/*
 * Event type marking system startup; it adds nothing to AppEvent, so listeners tell it apart by
 * its type.
 */
package org.welbeza.gb.core.event

/**
 * 应用启动事件
 * 
 */
public class AppStartupEvent extends AppEvent{

	AppStartupEvent(def source) {
		super(source)
	}

}
