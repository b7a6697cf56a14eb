/*
 * Unchecked BizRuntimeException subtype adding nothing; its constructors pass a message with
 * cause, or only a cause, to the parent.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import biz.BizRuntimeException;

/**
 *资源异常
 *
 */
@Keep
public class QYResourcesException extends BizRuntimeException {


    public QYResourcesException(String detailErrorMsg, Throwable cause) {
        super(detailErrorMsg, cause);
    }


    public QYResourcesException(Throwable cause) {
        super(cause);
    }
}
