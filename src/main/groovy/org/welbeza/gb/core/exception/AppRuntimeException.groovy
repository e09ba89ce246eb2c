/*
 * Unchecked exception type for application errors; it declares no constructors of its own and adds
 * only a serial version id.
 */
package org.welbeza.gb.core.exception

/**
 * App Runtime exceptions
 * 
 */
public class AppRuntimeException extends RuntimeException  {
	private static final long serialVersionUID = 1L
}
