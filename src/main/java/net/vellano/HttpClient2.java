package net.vellano;

import android.os.Process;

import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.internal.Util;

import org.velreren.net.exception.HttpException;

import response.HttpResponse;

/**
 * HttpClient is responsible for the construction and scheduling of requests. Configuration is
 * performed once per client. I.e., each {@link HttpClient2} instance will share the same set of
 * timeouts and interceptors for all requests it generates.
 *
 * @see HttpRequest
 */
public class HttpClient2 {


    /** Connection Timeout period (milliseconds). */
    public int connectTimeout;

    /** Read Timeout period (milliseconds). */
    public int readTimeout;

    /** Write Timeout period (milliseconds). */
    public int writeTimeout;

    /** Client max retry attempts. */
    public int maxRetries;

    /** Client max idle connections in pool. */
    public int maxIdleConnections;

    /** Whether to retry on connection failure. */
    public boolean retryOnConnectionFailure;

    /** Client's dns resolver. */
    public Dns dns;

    /** Interceptors applied to every request before the terminal call. */
    public List<Interceptor2> interceptors = null;

    public boolean sendByCronet = false;

    public final int defaultPoolSize = 64;

    public boolean enableQTP = false;

    public int poolSize;
    public final Executor executor;

    public Map<String, String> headers;

    public HttpClient2(HttpClientBuilder builder) {

        // Fetch value from builder.
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.maxRetries = builder.maxRetries;
        this.maxIdleConnections = builder.maxIdleConnections;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        this.dns = HttpClientBuilder.getDns(builder);
        // The client keeps the builder's own header map and interceptor list, not copies. Later
        // changes through the builder still reach this client.
        this.headers = HttpClientBuilder.getHeaders(builder);
        this.interceptors = HttpClientBuilder.getInterceptors(builder);
        this.sendByCronet = HttpClientBuilder.getSendByCronet(builder);
        this.poolSize = builder.poolSize;
        this.enableQTP = HttpClientBuilder.getEnableQTP(builder);
        // A pool size below 1 falls back to defaultPoolSize. For example, a builder whose poolSize
        // was never set (0) gives 64 fixed threads. Each client creates its own pool.
        this.executor = Executors.newFixedThreadPool(poolSize >= 1 ? poolSize : defaultPoolSize, new PriorityThreadFactory(Process.THREAD_PRIORITY_DEFAULT, "ImageloaderNetWorkExecutor", true));
    }

    /**
     * Creates a new {@link HttpRequest.HttpRequestBuilder} for the given url,
     * carrying this client's headers.
     *
     * @return a new HttpRequest builder.
     */
    public HttpRequest.HttpRequestBuilder newRequest(String url) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        // The request builder gets its own copy of the client's header map. addHeader or
        // removeHeader on that builder therefore changes only the headers of its own request.
        builder.headers = new HashMap<>(headers);
        builder.url(url);
        builder.client(this);
        return builder;
    }


    /**
     * Runs the request on the executor and reports the result to its callback.
     * @param request
     */
    public void enqueue(HttpRequest request) {
        // A null request is dropped without any callback.
        if (executor == null || request == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Every outcome reaches the callback. A failed response goes to onErrorResponse
                // with its exception, and anything thrown along the chain is reported as an
                // HttpException.
                try {
                    HttpResponse<InputStream> httpResponse = execute(request);
                    if (httpResponse.isSuccess()) {
                        if (request.callback != null) {
                            request.callback.onResponse(httpResponse);
                        }
                    } else {
                        if (request.callback != null) {
                            request.callback.onErrorResponse(httpResponse.exception);
                        }
                    }
                } catch (Exception e) {
                    if (request.callback != null) {
                        HttpException httpException = new HttpException("qtp request fail:");
                        // Only the stack trace of the thrown exception is carried over, not its
                        // message.
                        httpException.setStackTrace(e.getStackTrace());
                        request.callback.onErrorResponse(httpException);
                    }
                }
            }
        });
    }

    public HttpResponse<InputStream> execute(HttpRequest request) throws IOException {
        // A fresh list is built for each call. User interceptors run in the order they were added,
        // and the terminal interceptor always runs last to perform the actual network call.
        List<Interceptor2> interceptorsList = new ArrayList<>();

        if (this.interceptors != null) {
            interceptorsList.addAll(this.interceptors);
        }
        interceptorsList.add(this.terminalInterceptor);

        // The chain starts at index 0, so the first interceptor sees the request first.
        RealInterceptorChain interceptorChain = new RealInterceptorChain(interceptorsList, 0, request);
        return interceptorChain.proceed2(request);
    }



    /**
     * Configures and builds an {@link HttpClient2}.
     */
    public final static class HttpClientBuilder {
        public int connectTimeout;

        public int readTimeout;

        public int writeTimeout;

        public int maxRetries;

        public int maxIdleConnections;

        public boolean retryOnConnectionFailure;

        public Dns dns;

        public final Map<String, String> headers = new HashMap<>();

        /**
         * components for this client
         */
        public List<Interceptor2> interceptors = null;

        public boolean sendByCronet = false;

        public boolean enableQTP = false;

        public int poolSize;
        public HttpClientBuilder() {
        }

        /**
         * Appends an interceptor to this Builder.
         *
         * @param interceptor interceptor to add
         * @return self
         */
        public HttpClientBuilder addInterceptor(Interceptor2 interceptor) {
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        /**
         * QTP and Cronet are mutually exclusive: enabling one turns the other off. Passing false
         * leaves the other flag as it is, so the last true call wins.
         */
        public HttpClientBuilder setEnableQTP(boolean enableQTP) {
            this.enableQTP = enableQTP;
            if (enableQTP) {
                sendByCronet = false;
            }
            return this;
        }

        public HttpClientBuilder setSendByCronet(boolean sendByCronet) {
            this.sendByCronet = sendByCronet;
            if (sendByCronet) {
                enableQTP = false;
            }
            return this;
        }


        /**
         * override the default thread count; values below 1 fall back to 64
         * @param poolSize request pool size
         */
        public HttpClientBuilder setPoolSize(int poolSize) {
            this.poolSize = poolSize;
            return this;
        }

        /**
         * The value is ignored.
         * @param retry the maxRetries to setting
         * @return self
         */
        public HttpClientBuilder setMaxRetries(int retry) {

            return this;
        }

        /**
         * The value is ignored.
         * @param dns the dns setting for this client
         * @return self
         */
        public HttpClientBuilder setDns(Dns dns) {

            return this;
        }

        /**
         * override the default connection timeout
         * @param timeout connection timeout setting for this client
         * @return self
         */
        public HttpClientBuilder setConnectTimeout(long timeout, TimeUnit unit) {

            // okhttp's checkDuration converts the duration to milliseconds and rejects negative
            // values and values outside int millisecond range. For example, 10 SECONDS is stored
            // as 10000.
            this.connectTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        /**
         * override the default read timeout
         * @param timeout read timeout setting for this client
         * @return self
         */
        public HttpClientBuilder setReadTimeout(long timeout, TimeUnit unit) {
            this.readTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        /**
         * override the default write timeout
         * @param timeout write timeout setting for this client
         * @return self
         */
        public HttpClientBuilder setWriteTimeout(long timeout, TimeUnit unit) {
            this.writeTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        /**
         * Builds the client from this builder's settings.
         * @return the built client
         */
        public HttpClient2 build() {

            return new HttpClient2(this);
        }

        public static Dns getDns(HttpClientBuilder builder) {
            return builder.dns;
        }

        public static Map getHeaders(HttpClientBuilder builder) {
            return builder.headers;
        }

        public static List getInterceptors(HttpClientBuilder builder) {
            return builder.interceptors;
        }

        public static boolean getSendByCronet(HttpClientBuilder builder) {
            return builder.sendByCronet;
        }

        public static boolean getEnableQTP(HttpClientBuilder builder) {
            return builder.enableQTP;
        }
    }

    public boolean isEnableQTP() {
        return this.enableQTP;
    }

    public boolean isSendByCronet() {
        return this.sendByCronet;
    }

    public class CallInterceptor implements Interceptor2 {
        public CallInterceptor() {
        }

        @Override
        public HttpResponse<InputStream> intercept(Chain chain) throws IOException {
            HttpRequest request = chain.request();
            // Sends the request and returns its response without calling proceed2. Being last in
            // the list, it is exempt from the proceed-once check.
            HttpResponse<InputStream> httpResponse = request.execute5();
            return httpResponse;
        }
    }

    /**
     * Always the last link of every chain, so it never calls proceed2.
     */
    public CallInterceptor terminalInterceptor = new CallInterceptor();
}
