/*
 * Runs one request to completion as a Runnable on a pool thread: the network call, then parsing,
 * then delivery of a success or an error. Parsing runs on the parser executor when present, or
 * inline when it is not. Unlike the queue-loop dispatcher it has no loop, idle handling or quit
 * flag, and each instance handles only the request given to its constructor. Its parse rules match
 * the dispatcher's: success needs isSuccess plus an accepting converter when one is set. A cache
 * write needs shouldCache, extra data and a non-empty key.
 */
package app.net.core;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.Executor;

import org.velreren.net.NetLog;
import org.velreren.net.Request;
import org.velreren.net.exception.ExceptionHandler;
import org.velreren.net.exception.HttpException;

import app.http5.HttpResponse;
import cache.Cache2;
import threadpool.ThreadPoolManager;

public class NetworkTask implements Runnable {
    /**
     * Set once by the constructor and read throughout run and the parse step.
     */
    public Request<?> request;
    public final Network2 network;
    public Cache2 cache;
    public final ResponseDelivery delivery;
    /**
     * When null, parsing runs inline on the pool thread that ran the network call.
     */
    public final Executor executor;

    public NetworkTask(Request request, Network2 network,
                       Cache2 cache, ResponseDelivery delivery) {
        this.request = request;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
        this.executor = ThreadPoolManager.getInstance().getParserExecutor();
    }

    /**
     * Gives the request a chance to rewrite a network HttpException before it is delivered.
     */
    public final void deliverError(Request<?> request, HttpException error) {
        error = request.parseNetworkError(error);
        delivery.deliverError(request, error);
    }

    @TargetApi(14)
    public final void applyTrafficStatsTag(Request<?> request) {
        // Tag the request's traffic for TrafficStats
        TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
    }

    @Override
    public void run() {
        // Taken before the priority change, so reported network time includes the listener, marker
        // and cancel check as well as the call itself.
        long startTimeMs = SystemClock.elapsedRealtime();
        HttpResponse openAPIResponse = null;
        try {
            Process.setThreadPriority(request.getThreadPriority());
            request.getPerformanceListener().onNetworkStart();
            // The thread name becomes a marker, recording which pool thread handled the request.
            String tag = Thread.currentThread().getName();
            request.addMarker(tag);
            NetLog.verbose("NetworkThreadPool start to run %s, seq = %s", tag, request.getSequence());
            // Returning inside the try finishes a cancelled request without any delivery.
            if (request.isCanceled()) {
                request.finish("network-discard-cancelled");
                return;
            }
            applyTrafficStatsTag(request);
            openAPIResponse = network.performRequest(request);
            request.addMarker("network-http-complete");
            // A cached response for a request that has already had a delivery is finished rather
            // than parsed and delivered twice.
            if (openAPIResponse.fromCache && request.hasHadResponseDelivered()) {
                request.finish("not-modified");
            } else {
                if (executor != null) {
                    // Captured as finals for the Runnable. A parse failure on the executor is
                    // caught by parseAndDeliver there, not by the catches of this method.
                    final Request<?> r = request;
                    final HttpResponse response = openAPIResponse;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (NetLog.DEBUG) {
                                NetLog.debug("http parse in thread %s", Thread.currentThread().getName());
                            }
                            parseAndDeliverOnExecutor(NetworkTask.this, r, response);
                        }
                    });
                } else {
                    parseAndDeliver(request, openAPIResponse);
                }
            }
        } catch (SecurityException e) {
            // A SecurityException, such as one Process.setThreadPriority may throw, is wrapped
            // with network time and delivered directly. It bypasses both parseNetworkError and
            // ExceptionHandler.
            if (NetLog.DEBUG) {
                e.printStackTrace();
            }
            HttpException exception = new HttpException(e);
            exception.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            delivery.deliverError(request, exception);
        } catch (HttpException exception) {
            // Network failures go through deliverError so the request can reshape the error.
            exception.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            deliverError(request, exception);
        } catch (Exception e) {
            // Any other failure is logged, reported with the response if one was obtained, and
            // delivered without parseNetworkError.
            NetLog.logThrowable(e, "request url=%s,\nUnhandled exception %s",
                    request.getUrl(), e.toString());
            ExceptionHandler.handleException(request, openAPIResponse, e);
            HttpException exception = new HttpException(e);
            exception.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            delivery.deliverError(request, exception);
        }
    }

    /**
     * Same success, cache and errno rules as the dispatcher's parse. It also logs the sequence
     * after parsing.
     */
    public final void parseAndDeliver(Request request, HttpResponse networkResponse) {
        try {
            request.getPerformanceListener().onParseStart();
            response.HttpResponse<?> response = request.parseNetworkResponse(networkResponse);
            request.addMarker("network-parse-complete");
            NetLog.verbose("parseHttpResponse seq = %d", request.getSequence());
            request.getPerformanceListener().onParseEnd();
            if (response.isSuccess()
                    && (request.getConvert() == null || request.getConvert().isSuccessData(response.result))) {
                if (request.shouldCache() && response.extra != null) {
                    if (!TextUtils.isEmpty(request.getCacheKey())) {
                        cache.put(request.getCacheKey(), response.extra);
                        request.addMarker("network-cache-written");
                    } else {
                        request.addMarker("network-cache key is null!");
                    }
                } else {
                    request.addMarker("network-cache-not-write, no-cache request");
                }
                request.markDelivered();
                delivery.postResponseSimple(request, response);
            } else {
                request.addMarker("network-cache-not-write, not success response");
                request.setErrno(80020201);
                HttpException exception =
                        new HttpException(networkResponse, "is SuccessData false!");
                delivery.deliverError(request, exception);
            }
        } catch (Exception e) {
            request.setErrno(80020201);
            NetLog.logThrowable(e, "request url=%s,\nUnhandled exception %s",
                    request.getUrl(), e.toString());
            ExceptionHandler.handleException(request, networkResponse, e);
            // Here the wrapped error keeps the raw response alongside the cause.
            HttpException exception = new HttpException(e, networkResponse);
            delivery.deliverError(request, exception);
        }
    }

    /**
     * Static forwarder called from the executor Runnable.
     */
    public static void parseAndDeliverOnExecutor(NetworkTask task,
                                                 Request request,
                                                 HttpResponse networkResponse) {
        task.parseAndDeliver(request, networkResponse);
    }
}
