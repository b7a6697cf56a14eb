/*
 * Holds what a repeated identifier request needs and is registered by fetchIqidSync when the body
 * it sent had an empty OAID. retry does something only while oaidEmpty is still set: it first
 * clears both the flag and the pending listener, so the retry fires once. It then queues the
 * request on the executor when called on the main looper, or runs it directly, and reports the
 * retry.
 */
package app.http2;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;

import app.error.ErrorReporter;
import app.log3.Logger2;

public class RetryCallback implements NetworkProcessor.RetryListener {
    public final NetworkProcessor networkProcessor;
    public final Context context;
    /**
     * Passed back to requestInternal, where it is the default when the response has no
     * secInterval.
     */
    public final int secInterval;

    public RetryCallback(NetworkProcessor networkProcessor, Context context, int secInterval) {
        this.networkProcessor = networkProcessor;
        this.context = context;
        this.secInterval = secInterval;
    }

    @Override
    public void retry() {
        if (Logger2.isDebug()) {
            Logger2.log("QyContext_IQSDK_NetworkProcessor", "fetchIqidSync#Retry, mIsOAIDEmpty:",
                    networkProcessor.oaidEmpty, " thread:", Thread.currentThread());
        }
        if (networkProcessor.oaidEmpty) {
            networkProcessor.oaidEmpty = false;
            networkProcessor.setRetryCallback(null);
            boolean isOnMainLooper = Looper.myLooper() == Looper.getMainLooper();
            if (isOnMainLooper) {
                networkProcessor.executor.execute(new RetryRunnable(this));
            } else {
                networkProcessor.requestInternal(context, secInterval);
            }
            ErrorReporter.report(new IOException("IQID-RETRY"), "IQID-RETRY", null);
        }
    }
}
