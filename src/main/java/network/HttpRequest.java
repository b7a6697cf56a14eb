package network;

import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: url, method, params, headers, body, and how its answer is parsed and to whom
 * it goes. sendRequest and enqueue run it on the executor that the app hands to setExecutor (the
 * request dispatcher does at start), answering on the calling thread's looper; execute runs it at
 * once and returns the response.
 */
public class HttpRequest<T> {

    public enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD
    }

    /** The methods again, under the names that other callers use. */
    public static final class HttpMethod2 {
        public static final HttpMethod GET = HttpMethod.GET;
        public static final HttpMethod POST = HttpMethod.POST;
        public static final HttpMethod PUT = HttpMethod.PUT;
        public static final HttpMethod DELETE = HttpMethod.DELETE;
        public static final HttpMethod HEAD = HttpMethod.HEAD;
    }

    public static final class Method {
        public static final HttpMethod GET = HttpMethod.GET;
        public static final HttpMethod POST = HttpMethod.POST;
        public static final HttpMethod PUT = HttpMethod.PUT;
        public static final HttpMethod DELETE = HttpMethod.DELETE;
        public static final HttpMethod HEAD = HttpMethod.HEAD;
    }

    public static volatile HttpExecutor executor;

    public static void setExecutor(HttpExecutor httpExecutor) {
        executor = httpExecutor;
    }

    public static HttpExecutor getExecutor() {
        if (executor == null) {
            throw new IllegalStateException("no HttpExecutor: the request dispatcher is not initialised");
        }
        return executor;
    }

    private final String url;
    private final HttpMethod method;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final StringBody body;
    private final Class<T> responseClass;
    private final ResultParser<T> resultParser;
    private final int readTimeout;
    private final int writeTimeout;
    private final int connectTimeout;
    private final int retryCount;
    private final boolean cacheEnabled;
    private final boolean autoAddParams;
    private final boolean globalParams;
    private final int type;
    private final int priority;
    private HttpResponseListener<T> listener;
    private Object call;
    private Looper looper;
    private boolean sync;

    public HttpRequest(RequestBuilder<T> builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.params = builder.params;
        this.headers = builder.headers;
        this.body = builder.body;
        this.responseClass = builder.responseClass;
        this.resultParser = builder.resultParser;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.retryCount = builder.retryEnabled ? builder.retryCount : 0;
        this.cacheEnabled = builder.cacheEnabled;
        this.autoAddParams = builder.autoAddParams;
        this.globalParams = builder.globalParams;
        this.type = builder.type;
        this.priority = builder.priority;
        this.sync = !builder.async;
    }

    /** Runs the request on the executor; the listener hears the answer on this thread's looper. */
    public void sendRequest(HttpResponseListener<T> listener) {
        this.listener = listener;
        this.sync = false;
        this.looper = Looper.myLooper();
        getExecutor().enqueue(this);
    }

    public void enqueue(HttpResponseListener<T> listener) {
        sendRequest(listener);
    }

    public void execute(HttpResponseListener<T> listener) {
        sendRequest(listener);
    }

    public void send(HttpResponseListener<T> listener) {
        sendRequest(listener);
    }

    /** Runs the request on this thread and returns what came back. */
    public HttpResponse<T> execute() {
        this.sync = true;
        return getExecutor().execute(this);
    }

    public void cancel() {
        getExecutor().cancel(this);
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public StringBody getBody() {
        return body;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    public ResultParser<T> getResultParser() {
        return resultParser;
    }

    public HttpResponseListener<T> getListener() {
        return listener;
    }

    public Object getCall() {
        return call;
    }

    public void setCall(Object call) {
        this.call = call;
    }

    public Looper getLooper() {
        return looper;
    }

    public boolean isSync() {
        return sync;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isAutoAddParams() {
        return autoAddParams;
    }

    public boolean isGlobalParams() {
        return globalParams;
    }

    public int getType() {
        return type;
    }

    /** How urgent the request is (app.http.ErrorCallback.IMMEDIATE for the pay requests); 0 when unset. */
    public int getPriority() {
        return priority;
    }

    /**
     * Builds a request. Params and headers keep their order; a param whose value is null is left
     * out. Setting the response class (or a parser) fixes the result type.
     */
    public static class RequestBuilder<T> {
        private String url;
        private HttpMethod method = HttpMethod.GET;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private StringBody body;
        private Class<T> responseClass;
        private ResultParser<T> resultParser;
        private int readTimeout;
        private int writeTimeout;
        private int connectTimeout;
        private int retryCount = 1;
        private boolean retryEnabled = true;
        private boolean cacheEnabled;
        private boolean autoAddParams = true;
        private boolean globalParams;
        private boolean async = true;
        private boolean groupEnabled;
        private int type;
        private int priority;
        private boolean callbackOnWorkThread;
        private RetryPolicy retryPolicy;
        private PerformanceListener performanceListener;
        private boolean autoAddSecurityParams = true;
        private boolean autoAddTraceParams = true;

        public RequestBuilder<T> url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder<T> method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public RequestBuilder<T> param(String key, String value) {
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        public RequestBuilder<T> addParam(String key, String value) {
            return param(key, value);
        }

        public RequestBuilder<T> addHeader(String name, String value) {
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public RequestBuilder<T> setBody(StringBody body) {
            this.body = body;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <R> RequestBuilder<R> responseClass(Class<R> responseClass) {
            RequestBuilder<R> self = (RequestBuilder<R>) this;
            self.responseClass = responseClass;
            return self;
        }

        public <R> RequestBuilder<R> responseType(Class<R> responseClass) {
            return responseClass(responseClass);
        }

        public <R> RequestBuilder<R> parser(Class<R> responseClass) {
            return responseClass(responseClass);
        }

        public RequestBuilder<T> parser(ResultParser<T> parser) {
            this.resultParser = parser;
            return this;
        }

        public RequestBuilder<T> setParser(ResultParser<T> parser) {
            return parser(parser);
        }

        /**
         * callback hears each answer that the parser set before this call has parsed.
         */
        public RequestBuilder<T> setCallback(final http.ParseCallback callback) {
            final ResultParser<T> parser = resultParser;
            if (parser != null && !(parser instanceof parser.ResponseParser)) {
                resultParser = new ResultParser<T>() {
                    @Override
                    public T parse(byte[] data, String charset) throws Exception {
                        T result = parser.parse(data, charset);
                        callback.onParsed(result);
                        return result;
                    }
                };
            }
            return this;
        }

        public RequestBuilder<T> readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public RequestBuilder<T> writeTimeout(int millis) {
            this.writeTimeout = millis;
            return this;
        }

        public RequestBuilder<T> connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public RequestBuilder<T> retryCount(int count) {
            this.retryCount = count;
            return this;
        }

        public RequestBuilder<T> retryEnabled(boolean enabled) {
            this.retryEnabled = enabled;
            return this;
        }

        public RequestBuilder<T> enableRetry(boolean enabled) {
            return retryEnabled(enabled);
        }

        public RequestBuilder<T> cacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        public RequestBuilder<T> autoAddParams(boolean enabled) {
            this.autoAddParams = enabled;
            return this;
        }

        public RequestBuilder<T> setGlobalParams(boolean enabled) {
            this.globalParams = enabled;
            return this;
        }

        public RequestBuilder<T> setAsync(boolean async) {
            this.async = async;
            return this;
        }

        public RequestBuilder<T> setGroupEnabled(boolean enabled) {
            this.groupEnabled = enabled;
            return this;
        }

        public RequestBuilder<T> setType(int type) {
            this.type = type;
            return this;
        }

        public RequestBuilder<T> priority(int priority) {
            this.priority = priority;
            return this;
        }

        public RequestBuilder<T> setCallbackOnWorkThread(boolean onWorkThread) {
            this.callbackOnWorkThread = onWorkThread;
            return this;
        }

        public RequestBuilder<T> setRetryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public RequestBuilder<T> setPerformanceListener(PerformanceListener listener) {
            this.performanceListener = listener;
            return this;
        }

        public RequestBuilder<T> enableCache() {
            return cacheEnabled(true);
        }

        public RequestBuilder<T> setAutoAddParams(boolean enabled) {
            return autoAddParams(enabled);
        }

        public RequestBuilder<T> setAutoAddSecurityParams(boolean enabled) {
            this.autoAddSecurityParams = enabled;
            return this;
        }

        public RequestBuilder<T> setAutoAddTraceParams(boolean enabled) {
            this.autoAddTraceParams = enabled;
            return this;
        }

        public RequestBuilder<T> setMaxRetry(int count) {
            return retryCount(count);
        }

        public RequestBuilder<T> setConnectTimeout(int millis) {
            return connectTimeout(millis);
        }

        public RequestBuilder<T> setReadTimeout(int millis) {
            return readTimeout(millis);
        }

        public RequestBuilder<T> setWriteTimeout(int millis) {
            return writeTimeout(millis);
        }

        public HttpRequest<T> build() {
            if (url == null) {
                throw new IllegalStateException("request has no url");
            }
            return new HttpRequest<>(this);
        }
    }

    /** The same builder under its other name. */
    public static class Builder<T> extends RequestBuilder<T> {
    }
}
