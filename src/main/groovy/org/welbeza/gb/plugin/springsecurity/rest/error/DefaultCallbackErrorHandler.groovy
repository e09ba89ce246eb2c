/*
 * Error handler of OAuth callbacks; registered as the callbackErrorHandler bean.
 */
package org.welbeza.gb.plugin.springsecurity.rest.error

class DefaultCallbackErrorHandler {
}
