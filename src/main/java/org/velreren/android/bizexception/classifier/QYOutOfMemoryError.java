/*
 * Subtype of BizRuntimeException, so unchecked; both constructors forward message and cause, or
 * just the cause, to the parent.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import biz.BizRuntimeException;

/**
 *内存申请异常
 *
 */
@Keep
public class QYOutOfMemoryError extends BizRuntimeException {
    public QYOutOfMemoryError(String message, Throwable cause) {
        super(message, cause);
    }

    public QYOutOfMemoryError(Throwable cause) {
        super(cause);
    }
}
