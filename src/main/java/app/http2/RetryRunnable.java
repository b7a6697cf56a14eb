/*
 * Runs the request retried by RetryCallback on the executor, passing on the callback's context and
 * interval.
 */
package app.http2;

public class RetryRunnable implements Runnable {
    public final RetryCallback retryCallback;

    public RetryRunnable(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void run() {
        retryCallback.networkProcessor.requestInternal(retryCallback.context,
                retryCallback.secInterval);
    }
}
