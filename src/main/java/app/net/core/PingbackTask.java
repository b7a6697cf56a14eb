/*
 * Sends one pingback request on a background pool thread and delivers its parsed result or an
 * error. Compared with NetworkTask it has no parser executor, cache, converter check, performance
 * listener or not-modified shortcut. Any response that parses is marked delivered and posted, and
 * only network or parse exceptions become errors.
 */
package app.net.core;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

import org.velreren.net.NetLog;
import org.velreren.net.Request;
import org.velreren.net.exception.ExceptionHandler;
import org.velreren.net.exception.HttpException;

import app.http5.HttpResponse;

public class PingbackTask implements Runnable {
    public Request<?> request;
    public final Network2 network;
    public final ResponseDelivery delivery;

    public PingbackTask(Request<?> request, Network2 network, ResponseDelivery delivery) {
        this.request = request;
        this.network = network;
        this.delivery = delivery;
    }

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
        try {
            // Pingbacks run at background priority. A refusal to change priority is ignored.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } catch (SecurityException e) {
            if (NetLog.DEBUG) {
                e.printStackTrace();
            }
        }
        // Measured after the priority change, so network time covers the marker, the cancel check
        // and the call.
        long startTimeMs = SystemClock.elapsedRealtime();
        HttpResponse networkResponse = null;
        try {
            request.addMarker("pingback-queue-take");
            // Cancelled pingbacks are finished with no network call and no delivery.
            if (request.isCanceled()) {
                request.finish("pingback-discard-cancelled");
                return;
            }
            applyTrafficStatsTag(request);
            networkResponse = network.performRequest(request);
            request.addMarker("pingback-http-complete");
            parseAndDeliver(request, networkResponse);
        } catch (HttpException exception) {
            // Network errors carry elapsed time and pass through deliverError for request-specific
            // rewriting.
            exception.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            deliverError(request, exception);
        } catch (Exception e) {
            // Other failures are logged, reported to ExceptionHandler and delivered without
            // parseNetworkError.
            NetLog.logThrowable(e, "request url=%s,\nUnhandled exception %s",
                    request.getUrl(), e.toString());
            ExceptionHandler.handleException(request, networkResponse, e);
            HttpException exception = new HttpException(e);
            exception.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            delivery.deliverError(request, exception);
        }
    }

    /**
     * Parses on the calling thread. Parse failures are delivered with no network time and no
     * errno.
     */
    public final void parseAndDeliver(Request<?> request, HttpResponse networkResponse) {
        try {
            response.HttpResponse<?> response = request.parseNetworkResponse(networkResponse);
            request.addMarker("pingback-parse-complete");
            request.markDelivered();
            delivery.postResponseSimple(request, response);
        } catch (Exception e) {
            NetLog.logThrowable(e, "request url=%s,\nUnhandled exception %s",
                    request.getUrl(), e.toString());
            ExceptionHandler.handleException(request, networkResponse, e);
            HttpException exception = new HttpException(e);
            delivery.deliverError(request, exception);
        }
    }
}
