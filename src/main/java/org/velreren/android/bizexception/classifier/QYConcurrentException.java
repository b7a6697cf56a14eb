/*
 * BizRuntimeException subtype adding nothing of its own; both constructors forward message and
 * cause, or only the cause, upward.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import biz.BizRuntimeException;

/**
 *并发异常
 *
 */
@Keep
public class QYConcurrentException extends BizRuntimeException {
    public QYConcurrentException(String detailErrorMsg, Throwable cause) {
        super(detailErrorMsg, cause);
    }

    public QYConcurrentException(Throwable cause) {
        super(cause);
    }
}
