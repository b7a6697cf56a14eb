/*
 * Unchecked subtype of BizRuntimeException without extra state; its two constructors pass message
 * plus cause, or cause alone, to the parent.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import biz.BizRuntimeException;

/**
 *非法状态异常
 *
 */
@Keep
public class QYIllegalStateException extends BizRuntimeException {
    public QYIllegalStateException(String detailErrorMsg, Throwable cause) {
        super(detailErrorMsg, cause);
    }


    public QYIllegalStateException(Throwable cause) {
        super(cause);
    }
}
