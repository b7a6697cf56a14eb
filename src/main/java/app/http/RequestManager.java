/*
 * Shared entry point for string GET and POST calls. Each call first checks whether TrafficManager
 * is uninitialized while EventDispatcher is ready. If so, it hands the call to EventDispatcher and
 * returns null, so callers must handle a null task. Otherwise it notifies the traffic callback, if
 * one is set, and then wraps a request in a RequestTask. That task is submitted at once to the
 * single executor owned by the shared instance.
 */
package app.http;

import app.callback6.StringCallback;
import app.event.EventDispatcher;
import app.stats4.Logger2;
import traffic.TrafficManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestManager {
    public static RequestManager instance = new RequestManager();
    public ExecutorService executor;

    public RequestManager() {
        // One core thread and a maximum of five, but the queue is an unbounded
        // LinkedBlockingQueue. ThreadPoolExecutor only adds threads beyond the core when the queue
        // refuses a task, so submitted tasks run one at a time in submission order.
        this.executor = new ThreadPoolExecutor(1, 5, 60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public RequestTask get(String url, StringCallback callback) {
        // The logged boolean is the same condition tested on the next line.
        Logger2.log("ObreRix_SimpleHttp", "request_use_base_net: ", !TrafficManager.isInitialized() && EventDispatcher.isReady());
        // Hand the request to the base network layer when it is available
        if (!TrafficManager.isInitialized() && EventDispatcher.isReady()) {
            EventDispatcher.dispatch(url, callback);
            return null;
        }
        if (TrafficManager.getCallback() != null) {
            TrafficManager.getCallback().onRequest();
        }
        // A GET sends no params, takes its headers from the traffic config, uses the default
        // configurer and leaves enabled false.
        return createDefaultTask(url, null, TrafficManager.getConfig().getHeaders(), callback, false);
    }

    /** The GET under the name the carrier-flow pages call it by. */
    public RequestTask request(String url, StringCallback callback) {
        return get(url, callback);
    }

    /**
     * Follows the same routing as get, but the EventDispatcher path also receives the params. The
     * task path sends no headers and builds a ChargeRequest instead of a StringRequest.
     */
    public RequestTask post(String url, Map<String, String> params, StringCallback callback) {
        Logger2.log("ObreRix_SimpleHttp", "postAcme: " + url);
        if (!TrafficManager.isInitialized() && EventDispatcher.isReady()) {
            EventDispatcher.dispatchWithParams(url, params, callback);
            return null;
        }
        if (TrafficManager.getCallback() != null) {
            TrafficManager.getCallback().onRequest();
        }
        return createChargeTask(url, params, null, "", callback, false);
    }

    public final RequestTask createDefaultTask(String url, Map<String, String> params, Map<String, String> headers, StringCallback callback, boolean enabled) {
        return createTask(url, params, headers, RequestConfigurer.DEFAULT, callback, enabled);
    }

    /**
     * Builds a StringRequest and starts it immediately. The returned task already holds its
     * Future, and the callback fires later on the main thread.
     */
    public final RequestTask createTask(String url, Map<String, String> params, Map<String, String> headers, RequestConfigurer config, StringCallback callback, boolean enabled) {
        ParameterizedRequest.StringRequest r = new ParameterizedRequest.StringRequest();
        r.setUrl(url)
                .setParams(params)
                .setHeaders(headers)
                .setConfig(config)
                .setCallback(callback)
                .setEnabled(enabled);

        RequestTask task = new RequestTask(r);
        task.start(this.executor);
        return task;
    }

    /**
     * Like createTask, but the request is a PostRequest.ChargeRequest tagged with payType through
     * withChannel. It always uses the default configurer, whatever the caller wants.
     */
    public final RequestTask createChargeTask(String url, Map<String, String> params, Map<String, String> headers, String payType, StringCallback callback, boolean enabled) {
        AbstractRequest r = new PostRequest.ChargeRequest().withChannel(payType)
                .setUrl(url)
                .setParams(params)
                .setHeaders(headers)
                .setConfig(RequestConfigurer.DEFAULT)
                .setCallback(callback)
                .setEnabled(enabled);

        RequestTask task = new RequestTask(r);
        task.start(this.executor);
        return task;
    }
}
