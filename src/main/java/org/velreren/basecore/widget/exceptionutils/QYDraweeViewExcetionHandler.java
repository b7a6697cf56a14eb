package org.velreren.basecore.widget.exceptionutils;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Where the image views report the exceptions that they catch: handed to ExceptionUtils under the
 * views' name.
 */
public final class QYDraweeViewExcetionHandler {

    private static final QYDraweeViewExcetionHandler INSTANCE = new QYDraweeViewExcetionHandler();

    private QYDraweeViewExcetionHandler() {
    }

    public static QYDraweeViewExcetionHandler getInstance() {
        return INSTANCE;
    }

    public void sendExcepiton(Throwable throwable) {
        ExceptionUtils.handle("QYDraweeView", throwable);
    }
}
