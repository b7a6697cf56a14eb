/*
 * Unchecked BizRuntimeException subtype; both constructors forward message and cause, or only the
 * cause, to the parent unchanged.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import biz.BizRuntimeException;

/**
 *布局初始化异常
 *
 */
@Keep
public class QYInflateException extends BizRuntimeException {
    public QYInflateException(String message, Throwable cause) {
        super(message, cause);
    }


    public QYInflateException(Throwable cause) {
        super(cause);
    }
}
