/*
 * Decides whether a failed request is retried, given the exception, the attempt count and a stop
 * flag. A set stop flag always refuses first. Next the count must not exceed maxRetries. After
 * that, only exceptions whose exact class is in the non-retryable set are refused.
 */
package app.download;

import app.exception2.AppException;
import app.log5.FwLogger;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;

public class RetryHandler {

    /**
     * Lookups use exception.getClass(), so only the exact classes listed match, not their
     * subclasses.
     */
    public static HashSet<Class<?>> retryableExceptions = new HashSet<>();
    public static HashSet<Class<?>> nonRetryableExceptions = new HashSet<>();

    static {
        retryableExceptions.add(NoHttpResponseException.class);
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketException.class);
        retryableExceptions.add(SocketTimeoutException.class);
        retryableExceptions.add(SSLException.class);
        retryableExceptions.add(AppException.class);
        nonRetryableExceptions.add(InterruptedIOException.class);
        nonRetryableExceptions.add(SSLHandshakeException.class);
    }

    public final int maxRetries;

    public RetryHandler(int retry) {
        this.maxRetries = retry;
    }

    public boolean shouldRetry(Exception exception, int executionCount, boolean isStop) {

        if (isStop) {
            FwLogger.logDebug("RetryHandler retryRequest isStop TRUE");
            return false;
        }

        boolean retry = false;
        // Example with maxRetries 3: executionCount 3 may still retry, 4 may not.
        if (executionCount <= maxRetries) {
            if (exception != null) {
                // any exception that is not explicitly non-retryable is retried
                if (!nonRetryableExceptions.contains(exception.getClass())) {
                    retryableExceptions.contains(exception.getClass());
                    retry = true;
                }
            } else {
                // A null exception within the count is retried.
                retry = true;
            }
        }

        // The stack trace is printed only for a refused retry that has an exception.
        if (!retry && exception != null) {
            exception.printStackTrace();
        }
        return retry;
    }
}
