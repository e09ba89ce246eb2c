/*
 * Unchecked exception signalling an invalid API request configuration; its constructors only pass
 * their arguments on to RuntimeException, so callers need not declare it.
 */
package org.welbeza.gb.plugin.xunfei.expecation

/**
 * 非法请求配置异常
 */
class IllegalApiConfException extends RuntimeException{
    IllegalApiConfException() {
        super()
    }

    IllegalApiConfException(String message) {
        super(message)
    }

    IllegalApiConfException(String message, Throwable cause) {
        super(message, cause)
    }

    IllegalApiConfException(Throwable cause) {
        super(cause)
    }

    /**
     * Protected, so only subclasses can turn off suppression or stack-trace capture.
     */
    protected IllegalApiConfException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace)
    }
}
