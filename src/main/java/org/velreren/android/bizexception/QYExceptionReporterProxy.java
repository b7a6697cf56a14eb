/*
 * Static forwarder that hands BizThrowable objects to a single ErrorHandler installed by
 * initReporter. reportAsync queues the work as a job via JobManagerUtils tagged with TAG.
 * reportSync calls the handler on the caller's thread. A null exception or a missing handler drops
 * the report without error.
 */
package org.velreren.android.bizexception;

import androidx.annotation.Keep;

import biz.BizThrowable;
import biz.ErrorHandler;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 *异常上报辅助类（代理）
 *
 */
@Keep
public final class QYExceptionReporterProxy {
    private QYExceptionReporterProxy() {
        // Blocks instantiation, including through reflection.
        throw new IllegalStateException("Utility class");
    }

    /**
     * 异常上报外部必须初始化此函数
     * @param reporter
     */
    @Keep
    public static void initReporter(ErrorHandler reporter) {
        QYExceptionReporterProxy.sReporter = reporter;
    }

    public static void reportAsync(final BizThrowable exception) {
        if (exception == null) {
            return;
        }

        JobManagerUtils.createJob(new Runnable() {
            @Override
            public void run() {
                // Checked when the job runs, so a handler installed after queuing but before
                // execution is still used.
                if (sReporter == null) {
                    return;
                }
                sReporter.handle(exception.getThrowable(), exception.getBizMessage());
            }
        }, TAG);
    }

    public static void reportSync(final BizThrowable exception) {
        if (sReporter == null || exception == null) {
            return;
        }

        sReporter.handle(exception.getThrowable(), exception.getBizMessage());
    }

    private static final String TAG = "QYExceptionReporterProxy";
    private static ErrorHandler sReporter = null;
}
