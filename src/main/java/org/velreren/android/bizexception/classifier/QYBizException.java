/*
 * Checked exception type extending BizCheckedException; its four constructors pass a message, a
 * cause, both or neither straight to the parent.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import biz.BizCheckedException;

/**
 *受检异常上报业务异常
 *
 */
@Keep
public class QYBizException extends BizCheckedException {
    public QYBizException(String detailErrorMsg) {
        super(detailErrorMsg);
    }

    public QYBizException(String detailErrorMsg, Throwable cause) {
        super(detailErrorMsg, cause);
    }


    public QYBizException() {
        super();
    }

    public QYBizException(Throwable cause) {
        super(cause);
    }
}
