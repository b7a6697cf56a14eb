/*
 * Runs a worker thread that takes requests off a blocking queue, performs each over the network,
 * and parses the raw response. Parsing runs on a parser executor when one exists, or inline on
 * this thread when it does not. Parsing ends in a success posted through the delivery, with an
 * optional cache write first, or in an error sent through the same delivery. In polling mode, a
 * queue that stays empty for the timeout makes the thread ask its ThreadManager whether it may
 * exit. quit() plus an interrupt is the explicit shutdown path, and that path notifies the manager
 * before returning.
 */
package app.net.core;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.velreren.net.NetLog;
import org.velreren.net.Request;
import org.velreren.net.exception.ExceptionHandler;
import org.velreren.net.exception.HttpException;

import app.http5.HttpResponse;
import cache.Cache2;
import threadpool.ThreadPoolManager;

public class NetworkDispatcher extends Thread {
    public final BlockingQueue<Request<?>> queue;
    public final Network2 network;
    public final Cache2 cache;
    public final ResponseDelivery delivery;
    /**
     * Asked through canDie whether an idle dispatcher may end. Told through onDispatcherQuit only
     * when the thread stops because of quit().
     */
    public ThreadManager threadManager;
    public final Executor executor;
    /**
     * Volatile so that a flag set from another thread is seen by this loop once the interrupt
     * wakes it.
     */
    public volatile boolean quit = false;
    /**
     * When true, the loop waits forever in take(), so the idle exit through canDie is never
     * reached. When false, it waits at most timeoutSeconds per pass.
     */
    public boolean blocking = false;
    /**
     * With the default of 20, a polling dispatcher that gets no request for 20 seconds asks the
     * manager whether it may die.
     */
    public int timeoutSeconds = 20;

    public NetworkDispatcher(ThreadManager threadManager, BlockingQueue<Request<?>> queue,
                             Network2 network, Cache2 cache,
                             ResponseDelivery delivery, int index) {
        this.queue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
        this.threadManager = threadManager;
        // May be null, in which case run() parses each response on this dispatcher thread.
        this.executor = ThreadPoolManager.getInstance().getParserExecutor();
        this.setName("NetworkDispatcher#" + index);
    }

    /**
     * Lets the request rewrite the error through parseNetworkError before delivery. Only the
     * HttpException path of run() uses this.
     */
    public final void deliverError(Request<?> request, HttpException error) {
        error = request.parseNetworkError(error);
        delivery.deliverError(request, error);
    }

    /**
     * The interrupt wakes a thread blocked in take or poll. Its InterruptedException handler then
     * sees the flag, calls onDispatcherQuit and returns.
     */
    public void quit() {
        quit = true;
        interrupt();
    }

    @TargetApi(14)
    public final void applyTrafficStatsTag(Request<?> request) {
        // Tag the request's traffic for TrafficStats
        TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
    }

    @Override
    public void run() {
        while (true) {
            // Reset on every pass because the previous request raised or lowered this thread's
            // priority to its own level.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            // Taken again once a request is dequeued, so reported network time excludes the wait.
            // For example, 5 s in poll plus a failure after 2 s gives 2000 ms.
            long startTimeMs = SystemClock.elapsedRealtime();
            Request<?> request = null;
            HttpResponse networkResponse = null;
            try {
                if (blocking) {
                    request = queue.take();
                } else {
                    request = queue.poll(timeoutSeconds, TimeUnit.SECONDS);
                }
                // poll returns null on timeout, so only a real request reports the remaining queue
                // size to its listener.
                if (request != null) {
                    NetLog.verbose("take seq = %d", request.getSequence());
                    request.getPerformanceListener().setQueueSize(queue.size());
                }
            } catch (InterruptedException e) {
                // An interrupt without quit set is ignored and the loop simply waits again.
                if (quit) {
                    threadManager.onDispatcherQuit();
                    return;
                }
                continue;
            }
            // Example: in polling mode with the default timeout, 20 idle seconds lead here. If
            // canDie returns true, the thread ends without calling onDispatcherQuit. Otherwise it
            // loops and polls again.
            if (request == null) {
                if (this.threadManager.canDie(this)) {
                    if (NetLog.DEBUG) {
                        NetLog.debug("NetWorkDispatcher Can Die and Name is %s", this.getName());
                    }
                    return;
                }
                if (NetLog.DEBUG) {
                    NetLog.debug("NetWorkDispatcher Can't Die and Name is %s", this.getName());
                }
            } else {
                startTimeMs = SystemClock.elapsedRealtime();
                try {
                    Process.setThreadPriority(request.getThreadPriority());
                    request.addMarker("network-queue-take");
                    request.getPerformanceListener().onNetworkStart();
                    // A cancelled request is finished with no network call and no delivery of
                    // either kind.
                    if (request.isCanceled()) {
                        request.finish("network-discard-cancelled");
                    } else {
                        applyTrafficStatsTag(request);
                        networkResponse = network.performRequest(request);
                        request.addMarker("network-http-complete");
                        // A cache-sourced response for a request that has already had a response
                        // delivered is finished as not-modified instead of being parsed and
                        // delivered again.
                        if (networkResponse.fromCache && request.hasHadResponseDelivered()) {
                            request.finish("not-modified");
                        } else if (executor != null) {
                            // Copied into finals for the anonymous Runnable. The dispatcher then
                            // returns to the queue while parsing runs on the executor. Failures
                            // there are handled inside parseAndDeliver, not by the catches below.
                            final Request<?> r = request;
                            final HttpResponse response = networkResponse;
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (NetLog.DEBUG) {
                                        NetLog.debug("http parse in thread %s", Thread.currentThread().getName());
                                    }
                                    parseAndDeliverOnExecutor(NetworkDispatcher.this, r, response);
                                }
                            });
                        } else {
                            parseAndDeliver(request, networkResponse);
                        }
                    }
                } catch (HttpException exception) {
                    // Network time counts from the dequeue. The error goes through deliverError so
                    // the request can rewrite it.
                    exception.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
                    deliverError(request, exception);
                } catch (Exception e) {
                    NetLog.logThrowable(e, "request url=%s,\nUnhandled exception %s",
                            request.getUrl(), e.toString());
                    ExceptionHandler.handleException(request, networkResponse, e);
                    HttpException exception = new HttpException(e);
                    exception.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
                    delivery.deliverError(request, exception);
                }
            }
        }
    }

    /**
     * Success needs response.isSuccess() and, when a converter is set, its isSuccessData on the
     * parsed result. A failed check or any exception becomes an error with the errno set. Errors
     * raised here carry no network time.
     */
    public final void parseAndDeliver(Request request, HttpResponse networkResponse) {
        try {
            request.getPerformanceListener().onParseStart();
            response.HttpResponse<?> response = request.parseNetworkResponse(networkResponse);
            request.addMarker("network-parse-complete");
            request.getPerformanceListener().onParseEnd();
            if (response.isSuccess()
                    && (request.getConvert() == null || request.getConvert().isSuccessData(response.result))) {
                // The cache is written only when the request asks for caching, parsing produced
                // extra data, and the key is neither null nor empty. In all three cases the
                // success is still delivered.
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
                // Marked before posting, so the request already counts as delivered when the
                // delivery handles it.
                request.markDelivered();
                delivery.postResponseSimple(request, response);
            } else {
                request.addMarker("network-cache-not-write, not success response");
                // The same errno is used both for a rejected result and for a parse exception.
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
            HttpException exception = new HttpException(e);
            delivery.deliverError(request, exception);
        }
    }

    /**
     * Static forwarder used by the executor Runnable to run the parse on the given dispatcher.
     */
    public static void parseAndDeliverOnExecutor(NetworkDispatcher dispatcher,
                                                 Request request,
                                                 HttpResponse networkResponse) {
        dispatcher.parseAndDeliver(request, networkResponse);
    }

    public boolean getBlocking() {
        return this.blocking;
    }

    /**
     * Takes effect on the next loop pass. A thread already inside poll finishes that wait first.
     */
    public void setBlocking(boolean b) {
        this.blocking = b;
    }
}
