/*
 * Unchecked BizRuntimeException subtype without added fields; its constructors forward a message
 * with cause, or just a cause, to the parent.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import biz.BizRuntimeException;

/**
 *类未找到异常
 *
 */
@Keep
public class QYClassNotFoundException extends BizRuntimeException {

    public QYClassNotFoundException(String detailErrorMsg, Throwable cause) {
        super(detailErrorMsg, cause);
    }


    public QYClassNotFoundException(Throwable cause) {
        super(cause);
    }
}
