/*
 * BizRuntimeException subtype with no added fields or behaviour; its constructors hand message and
 * cause, or the cause alone, to the parent.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import biz.BizRuntimeException;

/**
 *越界异常
 *
 */
@Keep
public class QYIndexOutofBoundsException extends BizRuntimeException {
    public QYIndexOutofBoundsException(String detailErrorMsg, Throwable cause) {
        super(detailErrorMsg, cause);
    }


    public QYIndexOutofBoundsException(Throwable cause) {
        super(cause);
    }

}
