/*
 * BizRuntimeException subtype with no extra state; its two constructors pass message with cause,
 * or cause alone, to the parent.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import biz.BizRuntimeException;

/**
 *空指针异常
 *
 */
@Keep
public class QYNullPointerException extends BizRuntimeException {

    public QYNullPointerException(String detailErrorMsg, Throwable cause) {
        super(detailErrorMsg, cause);
    }


    public QYNullPointerException(Throwable cause) {
        super(cause);
    }
}
