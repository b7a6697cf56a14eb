/*
 * Routes a finished request's response or error to the thread that should run its callbacks, then
 * performs the delivery there. deliver picks the thread from the request's own settings: run at
 * once on the current thread, posted to the request's own looper, or posted through executor onto
 * the handler given at construction. A dead request thread turns the result into an error.
 * DeliveryRunnable does the delivery itself: cancel check, converter check, success or error
 * callback, finishing the request, the optional post-delivery runnable and performance reporting.
 * postResponse, postResponseSimple and deliverError are the entry points that feed deliver.
 */
package app.net.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.net.perf.RequestListener2;
import response.HttpResponse;
import org.velreren.net.HttpManager;
import org.velreren.net.NetLog;
import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

/**
 * Delivers responses and errors.
 */
public class ResponseDelivery {

    /**
     * The executor for posting responses onto the handler's thread.
     */
    public final Executor executor;

    /**
     * Every command given to executor is posted to this handler's queue, so it runs later on the
     * handler's looper thread, in posting order.
     */
    public ResponseDelivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    /**
     * Delivers the normal response or error to the request on the fitting thread.
     */
    public final void deliver(final Request<?> request, final HttpResponse<?> response,
                         final Runnable runnable) {
        //1、如果指定了workThread，则在workThread做回调请求；
        //2、请求线程已经不alive的情况，在主线程返回错误回调；
        //3、请求线程正常且开启了isCallbackOnSendThread，把回调的处理任务post到线程的消息队列中，否则直接回调；
        //4、如果是在主线程，可以保证回调依然在主线程中执行。
        if (request.isCallBackOnWorkThread()) {
            // Work-thread delivery runs at once on whatever thread called deliver, with no
            // posting.
            NetLog.log("deliverResult isCallBackOnWorkThread, seq = %d",
                    request.getSequence());
            new DeliveryRunnable(request, response, runnable).run();
        } else if (request.getLooper() != null && request.getLooper() != Looper.getMainLooper()) {
            // Reached only for a request bound to a looper other than the main one.
            if (request.getLooper().getThread().isAlive()) {
                if (HttpManager.getInstance().isCallbackOnSendThread()) {
                    NetLog.log("deliverResult isCallbackOnSendThread, seq = %d", request.getSequence());

                    // A new handler on the request's own looper makes callbacks run on the thread
                    // that sent the request.
                    Handler seqHandler = new Handler(request.getLooper());
                    seqHandler.post(new DeliveryRunnable(request, response, runnable));
                } else {
                    NetLog.log("deliverResult seqThread dead, seq = %d", request.getSequence());
                    // With the manager flag off, delivery runs here on the calling thread even
                    // though the request's thread is alive.
                    new DeliveryRunnable(request, response, runnable).run();
                }
            } else {
                NetLog.log("deliverResult seqThread dead, to UI thread, seq = %d",
                        request.getSequence());
                // The original result is replaced by an error that keeps only its status code, so
                // response must be non-null on this path.
                HttpResponse errResponse = HttpResponse.error(new HttpException("request thread is dead and cannot deliver normal response to a dead thread"), response.statusCode);
                request.setErrno(80020401);
                executor.execute(new DeliveryRunnable(request, errResponse, runnable));
            }
        } else {
            // Requests with no looper or with the main looper end here; stream requests skip
            // posting and deliver on the calling thread.
            if (request.isStreamType()) {
                new DeliveryRunnable(request, response, runnable).run();
            } else {
                NetLog.log("deliverResult to UI thread, seq = %d", request.getSequence());
                executor.execute(new DeliveryRunnable(request, response, runnable));
            }
        }
    }

    /**
     * A Runnable used for delivering network responses to a request.
     */
    @SuppressWarnings("rawtypes")
    public class DeliveryRunnable implements Runnable {
        public final Request request;
        public final HttpResponse response;
        public final Runnable callback;

        public DeliveryRunnable(Request request, HttpResponse response, Runnable callback) {
            this.request = request;
            this.response = response;
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // The listener sees onDeliveryStart even for a canceled request, but a canceled
            // request returns before onDeliveryEnd, the callback and performance reporting.
            request.addMarker("run ResponseDeliveryRunnable");
            RequestListener2 requestListener2 = request.getPerformanceListener();
            requestListener2.onDeliveryStart();
            if (request.isCanceled()) {
                request.finish("canceled-at-delivery");
                return;
            }

            // Deliver a normal response or error, depending.
            if (response.isSuccess()) {
                // A successful transport result is still turned into an error when the request's
                // converter rejects the parsed result; without a converter the response is
                // delivered as is.
                if (request.getConvert() != null && !request.getConvert().isSuccessData(response.result)) {
                    HttpException err = new HttpException(new app.http5.HttpResponse(null),
                            "is SuccessData false!");
                    request.setErrno(80020201);
                    request.deliverError(err);
                    requestListener2.onError(err);
                } else {
                    request.deliverResponse(response);
                    requestListener2.onSuccess();
                }
            } else {
                // An errno set earlier, such as the one set in deliver for a dead thread, is kept;
                // only a zero errno gets the default.
                if (request.getErrno() == 0) {
                    request.setErrno(80010001);
                }
                request.deliverError(response.exception);
                requestListener2.onError(response.exception);
            }

            // If this is an intermediate response, add a marker, otherwise we're done
            // and the request can be finished.
            if (response.intermediate) {
                // An intermediate response leaves the request open for a later delivery.
                request.addMarker("intermediate-response");
            } else {
                request.finish("done");
            }

            // If we have been provided a post-delivery runnable, run it.
            if (callback != null) {
                // The post-delivery runnable runs only after the request has been finished or
                // marked intermediate.
                callback.run();
            }
            requestListener2.onDeliveryEnd();
            if (request.getPerformanceDataCallback() != null) {
                request.getPerformanceDataCallback().onPerformanceData(request.generatePerformanceData());
            }
        }

    }

    public void postResponse(Request<?> request, HttpResponse<?> response,
                             Runnable runnable) {
        // The request is marked delivered before any routing happens; the marker is skipped when
        // response is null.
        request.markDelivered();
        if (null != response) {
            request.addMarker("postResponse from cache:" + response.fromCache);
        }
        deliver(request, response, runnable);
    }

    public void postResponseSimple(Request<?> request, HttpResponse<?> response) {
        postResponse(request, response, null);
    }

    public void deliverError(Request<?> request, HttpException error) {
        request.addMarker("post-error");
        // Stays -1 when the error carries no network response.
        int statusCode = -1;
        if (error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
        }
        HttpResponse response = HttpResponse.error(error, statusCode);
        deliver(request, response, null);
    }
}
