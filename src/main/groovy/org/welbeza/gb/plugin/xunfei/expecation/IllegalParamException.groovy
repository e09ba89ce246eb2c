/*
 * Unchecked exception for invalid input parameters; each constructor forwards straight to the
 * matching RuntimeException constructor.
 */
package org.welbeza.gb.plugin.xunfei.expecation

/**
 * 不合法的入参参数异常
 */
class IllegalParamException extends RuntimeException{
    IllegalParamException() {
        super()
    }

    IllegalParamException(String message) {
        super(message)
    }

    IllegalParamException(String message, Throwable cause) {
        super(message, cause)
    }

    IllegalParamException(Throwable cause) {
        super(cause)
    }

    /**
     * Only subclasses may disable suppressed exceptions or writable stack traces through this
     * constructor.
     */
    protected IllegalParamException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace)
    }
}
