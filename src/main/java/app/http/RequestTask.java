/*
 * Runs one request on an executor thread and reports the outcome on the Android main thread. run
 * builds and sends the request, checks the status, and lets the request parse the body. It then
 * releases the HttpRequest and posts either a SuccessRunnable or a FailureRunnable to the shared
 * main handler. Progress updates are posted the same way. Every dispatch method checks cancelled
 * when it runs on the main thread, not when it is posted.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class RequestTask implements Runnable {
    /**
     * One handler on the main looper serves all tasks, so callbacks and progress always run on the
     * main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean cancelled;
    public Future future;
    public AbstractRequest request;

    public RequestTask(AbstractRequest request2) {
        request = request2;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public final void dispatchSuccess() {
        if (!isCancelled()) {
            request.notifySuccess();
        }
    }

    public final void dispatchProgress(long downloaded, long total) {
        if (!isCancelled()) {
            request.onProgress(downloaded, total);
        }
    }

    public final void dispatchError(Throwable error, int code, String msg) {
        if (!isCancelled()) {
            request.notifyError(error, code, msg);
        }
    }

    public void run() {
        // A missing request is reported as a failure with code -1 instead of throwing on the
        // worker thread.
        if (request == null) {
            getMainHandler().post(new FailureRunnable(new NullPointerException(), -1, "Local Fail: mRequest is Null"));
            return;
        }
        HttpRequest request2 = null;
        boolean ok = false;
        HttpRequest.HttpException e = null;
        // Negative codes mark the stage that failed before a status was available
        int code = -1;
        String msg = null;
        try {
            request2 = request.build();
            // Each stage updates code before it starts, so the code records where a failure
            // happened. If build throws, the code stays -1; if getStatusCode throws, it is -2; if
            // onResponse throws, it is -3. Otherwise the code holds the real HTTP status.
            code = -2;
            code = request2.getStatusCode();
            // Any status below 300 is treated as success. A 404, for example, takes the else
            // branch and reports code 404 with the server's response message.
            if (code < 300) {
                // The listener is set before onResponse reads the body, and each update is posted
                // as its own runnable.
                request2.setProgressListener(new HttpRequest.ProgressListener() {
                    public void onProgress(long downloaded, long total) {
                        RequestTask.getMainHandler().post(new ProgressRunnable(downloaded, total));
                    }
                });
                code = -3;
                request.onResponse(request2);
                ok = true;
            } else {
                msg = request2.getResponseMessage();
                e = new HttpRequest.HttpException(new IOException(msg));
            }
        } catch (HttpRequest.HttpException ex) {
            e = ex;
            msg = ex.getMessage();
        }
        // The request is released before the outcome is posted, so the result must already be
        // stored by onResponse.
        if (request2 != null) {
            request2.release();
        }
        if (ok) {
            getMainHandler().post(new SuccessRunnable());
        } else {
            getMainHandler().post(new FailureRunnable(e, code, msg));
        }
    }

    /**
     * Carries one pair of progress counts from the worker thread to the main thread.
     */
    public class ProgressRunnable implements Runnable {
        public long current;
        public long total;

        public ProgressRunnable(long current2, long total2) {
            current = current2;
            total = total2;
        }

        public void run() {
            dispatchProgress(current, total);
        }
    }

    public class FailureRunnable implements Runnable {
        public Throwable error;
        public int errorCode;
        public String errorMessage;

        public FailureRunnable(Throwable t, int c, String msg) {
            error = t;
            errorCode = c;
            errorMessage = msg;
        }

        public void run() {
            dispatchError(error, errorCode, errorMessage);
        }
    }

    public class SuccessRunnable implements Runnable {
        public SuccessRunnable() {
        }

        public void run() {
            dispatchSuccess();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * submit stores the Future, and run may begin on the executor before start returns.
     */
    public void start(ExecutorService executor) {
        future = executor.submit(this);
    }
}
