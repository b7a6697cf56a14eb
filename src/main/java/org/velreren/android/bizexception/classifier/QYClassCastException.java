/*
 * Unchecked BizRuntimeException subtype with no extra state; both constructors pass message and
 * cause, or cause alone, to the parent.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import biz.BizRuntimeException;

/**
 *类转换异常
 *
 */
@Keep
public class QYClassCastException extends BizRuntimeException {
    public QYClassCastException(String detailErrorMsg, Throwable cause) {
        super(detailErrorMsg, cause);
    }


    public QYClassCastException(Throwable cause) {
        super(cause);
    }
}
