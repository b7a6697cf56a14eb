/*
 * Forwards business exceptions to one monitor set through setMonitor. Until a non-null monitor is
 * set, reports are dropped.
 */
package org.velreren.video.module.utils;

import androidx.annotation.Keep;

@Keep
public final class APMUtils {

    private static IMonitor sMonitor;

    private APMUtils() {}

    public static void reportBizException(Throwable err, String msg) {
        if (sMonitor != null) {
            sMonitor.reportBizException(err, msg);
        }
    }

    public static void setMonitor(IMonitor monitor) {
        sMonitor = monitor;
    }

    @Keep
    public interface IMonitor {

        void reportBizException(Throwable err, String msg);
    }
}
