/*
 * A generic response wrapper holding a status, an error code, a message and a payload.
 */
package org.welbeza.gb.core.config

final class UnifiedResult<T> {

    /**
     * The defaults describe success: status 200 with an empty error code and message.
     */
    int status = 200
    String errorCode = ''
    String errorMsg = ''
    T resultBody

    UnifiedResult() {
    }

    UnifiedResult(T resultBody) {
        this.resultBody = resultBody
    }
}
