package org.velreren.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;

import app.net.perf.ResultListener;
import app.payload.PayloadSpec;
import cache.Cache2;
import dns.IntPair;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import response.HttpResponse;

/**
 * One HTTP request of the network library: url, method, headers, query params, body and timeouts,
 * made with {@link Builder} and sent through OkHttp, either on the calling thread ({@link #execute()})
 * or in the background with the answer handed to an {@link IHttpCallback} on the sending thread's
 * looper ({@link #sendRequest(IHttpCallback)}). The answer is parsed into the class given to
 * {@link Builder#build(Class)}: InputStream (left open for the caller), String, byte[], JSONObject,
 * or any other class through the convert or Gson.
 */
public class Request<T> {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum CACHE_MODE {
        ONLY_NET, ONLY_CACHE, CACHE_AND_NET
    }

    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static final Gson GSON = new Gson();
    private static OkHttpClient sharedClient;

    private final String url;
    private final Method method;
    private final Map<String, String> headers;
    private final PayloadSpec body;
    private final String tag;
    private final int connectTimeOut;
    private final int readTimeOut;
    private final int writeTimeOut;
    private final boolean sendByGateway;
    private boolean compressGet;
    private final boolean retryOnSslError;
    private final ResultListener performanceDataCallback;
    private final CACHE_MODE cacheMode;
    private final long cacheExpiredTime;
    private final IResponseConvert<T> convert;
    private final boolean callBackOnWorkThread;
    private final Class<T> responseClass;
    private final int sequence = SEQUENCE.incrementAndGet();
    private final List<String> markers = new ArrayList<>();
    private final long createTime = System.currentTimeMillis();
    private final PerformanceListener performanceListener;
    private final Map<String, String> params;
    private final dnspolicy.DnsPolicy dnsPolicy;
    private app.net.config.RequestModifier requestModifier;
    private int maxConcurrentStreams;
    private Object okHttpStatisticsEntity;
    private Looper looper;
    private Uri okhttpUri;
    private int errno;
    private volatile boolean canceled;
    private volatile boolean delivered;
    private volatile Call call;
    private IHttpCallback<T> callback;

    private Request(Builder<T> builder, Class<T> responseClass) {
        this.url = builder.buildUrl();
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        this.tag = builder.tag;
        this.connectTimeOut = builder.connectTimeOut;
        this.readTimeOut = builder.readTimeOut;
        this.writeTimeOut = builder.writeTimeOut;
        this.sendByGateway = builder.sendByGateway;
        this.compressGet = builder.compressGet;
        this.retryOnSslError = builder.retryOnSslError;
        this.performanceDataCallback = builder.performanceDataCallback;
        this.performanceListener = builder.performanceListener != null ? builder.performanceListener : new PerformanceListener();
        this.params = new LinkedHashMap<>(builder.params);
        this.cacheMode = builder.cacheMode;
        this.cacheExpiredTime = builder.cacheExpiredTime;
        this.convert = builder.convert;
        this.dnsPolicy = builder.dnsPolicy;
        this.callBackOnWorkThread = builder.callBackOnWorkThread;
        this.responseClass = responseClass;
    }

    public String getUrl() {
        return url;
    }

    public Uri getUri() {
        return Uri.parse(url);
    }

    public Uri getRequestUri() {
        return getUri();
    }

    public String getHost() {
        String host = getUri().getHost();
        return host == null ? "" : host;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public PayloadSpec getPostBody() {
        return body;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isSendByGateway() {
        return sendByGateway;
    }

    public boolean isCompressGet() {
        return compressGet;
    }

    public void setCompressGet(boolean compressGet) {
        this.compressGet = compressGet;
    }

    public boolean isHttpsRequest() {
        return url != null && url.regionMatches(true, 0, "https:", 0, 6);
    }

    /** The parameters given to the builder (also in the url's query). */
    /** What rewrites the request before it is sent (app.net.config.RequestRewriter); null for none. */
    public app.net.config.RequestModifier getRequestModifier() {
        return requestModifier;
    }

    public String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** The params as a form body: name=value pairs joined with '&', each part URL-encoded. */
    public byte[] encodeParameters(Map<String, String> params, String encoding) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(java.net.URLEncoder.encode(param.getKey(), encoding)).append('=')
                        .append(java.net.URLEncoder.encode(String.valueOf(param.getValue()), encoding));
            }
            return form.toString().getBytes(encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Encoding not supported: " + encoding, e);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public PerformanceListener getPerformanceListener() {
        return performanceListener;
    }

    /** The most streams one HTTP/2 connection of the gateway may carry for this request. */
    public void setMaxConcurrentStreams(int maxConcurrentStreams) {
        this.maxConcurrentStreams = maxConcurrentStreams;
    }

    /** The transport's statistics of this call (app.netstats.CallStats). */
    public void setOkHttpStatisticsEntity(Object okHttpStatisticsEntity) {
        this.okHttpStatisticsEntity = okHttpStatisticsEntity;
    }

    public boolean isForbiddenRetry() {
        return !retryOnSslError;
    }

    public CACHE_MODE getCacheMode() {
        return cacheMode;
    }

    public boolean shouldCache() {
        return cacheMode != CACHE_MODE.ONLY_NET;
    }

    /** The cache key of a request that is cached: its method and url. */
    public String getCacheKey() {
        return shouldCache() ? method + ":" + url : null;
    }

    public long getCacheExpiredTime() {
        return cacheExpiredTime;
    }

    public IResponseConvert<T> getConvert() {
        return convert;
    }

    /** Whether the cache may hand back its stored text for this request instead of the raw bytes. */
    public boolean ifCanOptimizeConvert() {
        return responseClass == String.class;
    }

    /** 0: the client's protocols; 2: HTTP/2 with prior knowledge. */
    public int getProtocolPolicy() {
        return 0;
    }

    /** The request's own DNS (Builder.setDnsPolicy); null for the shared resolver. */
    public dnspolicy.DnsPolicy getDnsPolicy() {
        return dnsPolicy;
    }

    /** The gateway host that a keep-alive request is sent to; none unless the gateway is forced. */
    public String getForceGatewayHost() {
        return null;
    }

    public boolean isUseAresHttpStack() {
        return false;
    }

    /** The extra parameters tagged onto the OkHttp request; none. */
    public IntPair getExtraParamEntity() {
        return null;
    }

    public boolean isStreamType() {
        return responseClass == InputStream.class;
    }

    public boolean isCallBackOnWorkThread() {
        return callBackOnWorkThread;
    }

    public Looper getLooper() {
        return looper;
    }

    public int getThreadPriority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    public int getTrafficStatsTag() {
        return TextUtils.isEmpty(tag) ? getHost().hashCode() : tag.hashCode();
    }

    public ResultListener getPerformanceDataCallback() {
        return performanceDataCallback;
    }

    /** The url, sequence, errno, markers and duration of this request, one map for the callback. */
    public List<HashMap<String, Object>> generatePerformanceData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("seq", sequence);
        data.put("errno", errno);
        data.put("markers", new ArrayList<>(markers));
        data.put("duration", System.currentTimeMillis() - createTime);
        data.putAll(performanceListener.getValues());
        List<HashMap<String, Object>> result = new ArrayList<>();
        result.add(data);
        return result;
    }

    public void setOkhttpUri(Uri uri) {
        this.okhttpUri = uri;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }

    public synchronized void addMarker(String marker) {
        markers.add(marker);
        NetLog.verbose("seq = %d, %s", sequence, marker);
    }

    public void finish(String reason) {
        addMarker(reason);
        if (performanceDataCallback != null) {
            performanceDataCallback.onPerformanceData(generatePerformanceData());
        }
    }

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void markDelivered() {
        delivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return delivered;
    }

    public HttpException parseNetworkError(HttpException error) {
        return error;
    }

    /** Turns the network answer into the class this request was built for. */
    @SuppressWarnings("unchecked")
    public HttpResponse<T> parseNetworkResponse(app.http5.HttpResponse networkResponse) {
        try {
            T result;
            if (responseClass == InputStream.class) {
                result = (T) networkResponse.stream;
            } else {
                byte[] data = networkResponse.body == null ? new byte[0] : networkResponse.body;
                String charset = charsetOf(networkResponse.contentType);
                if (convert != null) {
                    result = convert.convert(data, charset);
                } else if (responseClass == null || responseClass == byte[].class) {
                    result = (T) data;
                } else if (responseClass == String.class) {
                    result = (T) new String(data, charset);
                } else if (responseClass == JSONObject.class) {
                    result = (T) new JSONObject(new String(data, charset));
                } else {
                    result = GSON.fromJson(new String(data, charset), responseClass);
                }
            }
            Cache2.ResponseExtra extra = null;
            if (shouldCache() && networkResponse.body != null) {
                extra = new Cache2.ResponseExtra();
                extra.data = networkResponse.body;
                extra.contentType = networkResponse.contentType;
                extra.serverDate = System.currentTimeMillis();
            }
            HttpResponse<T> parsed = new HttpResponse<>(result, extra, null, networkResponse.statusCode);
            parsed.contentLength = networkResponse.contentLength;
            parsed.fromCache = networkResponse.fromCache;
            return parsed;
        } catch (Exception e) {
            return HttpResponse.error(new HttpException(e, networkResponse), networkResponse.statusCode);
        }
    }

    public void deliverResponse(HttpResponse<T> response) {
        markDelivered();
        if (callback != null) {
            callback.onResponse(response.result);
        }
    }

    public void deliverError(HttpException error) {
        markDelivered();
        if (callback != null) {
            callback.onErrorResponse(error);
        }
    }

    /** Sends the request on the calling thread and waits for the parsed answer. */
    public HttpResponse<T> execute() {
        addMarker("execute");
        try {
            return readResponse(newCall().execute());
        } catch (IOException e) {
            setErrno(errno == 0 ? -1 : errno);
            return HttpResponse.error(new HttpException(e), -1);
        } finally {
            finish("done");
        }
    }

    /**
     * Sends the request in the background; the callback hears the result, or the error, on the
     * looper of the thread that sent it (the main looper where that thread has none), or on the
     * OkHttp thread where the builder asked for the work thread.
     */
    public void sendRequest(IHttpCallback<T> callback) {
        this.callback = callback;
        this.looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        addMarker("send");
        Call c;
        try {
            c = newCall();
        } catch (RuntimeException e) {
            deliver(HttpResponse.<T>error(new HttpException(e), -1));
            return;
        }
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(HttpResponse.<T>error(new HttpException(e), -1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(readResponse(response));
            }
        });
    }

    private void deliver(final HttpResponse<T> response) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (isCanceled()) {
                    if (response.isSuccess() && response.result instanceof InputStream) {
                        try {
                            ((InputStream) response.result).close();
                        } catch (IOException ignored) {
                        }
                    }
                    finish("canceled-at-delivery");
                    return;
                }
                if (response.isSuccess()) {
                    deliverResponse(response);
                } else {
                    deliverError(response.exception);
                }
                finish("done");
            }
        };
        if (callBackOnWorkThread) {
            task.run();
        } else {
            new Handler(looper).post(task);
        }
    }

    private HttpResponse<T> readResponse(Response response) {
        ResponseBody responseBody = response.body();
        Map<String, String> responseHeaders = new HashMap<>();
        for (String name : response.headers().names()) {
            responseHeaders.put(name, response.header(name));
        }
        long contentLength = responseBody == null ? -1 : responseBody.contentLength();
        MediaType type = responseBody == null ? null : responseBody.contentType();
        try {
            app.http5.HttpResponse networkResponse;
            if (isStreamType() && response.isSuccessful()) {
                networkResponse = new app.http5.HttpResponse(response.code(), responseBody.byteStream(), responseHeaders,
                        false, contentLength, contentLength, null, type == null ? null : type.toString());
            } else {
                byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
                networkResponse = new app.http5.HttpResponse(response.code(), data, responseHeaders, false, contentLength,
                        response.message(), type == null ? null : type.toString(), null, null);
                response.close();
            }
            if (!response.isSuccessful()) {
                return HttpResponse.error(new HttpException(networkResponse, "HTTP " + response.code()), response.code());
            }
            addMarker("network-http-complete");
            return parseNetworkResponse(networkResponse);
        } catch (IOException e) {
            response.close();
            return HttpResponse.error(new HttpException(e), response.code());
        }
    }

    private Call newCall() {
        OkHttpClient.Builder clientBuilder = client().newBuilder();
        if (connectTimeOut > 0) {
            clientBuilder.connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);
        }
        if (readTimeOut > 0) {
            clientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        if (writeTimeOut > 0) {
            clientBuilder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        }
        if (dnsPolicy != null) {
            app.net.config.DnsResolver dns = new app.net.config.DnsResolver(null);
            dns.setCustomDns(dnsPolicy);
            clientBuilder.dns(dns);
        }
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        RequestBody requestBody = body != null ? body.create() : null;
        switch (method) {
            case POST:
                requestBuilder.post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            case PUT:
                requestBuilder.put(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            case DELETE:
                requestBuilder.delete(requestBody);
                break;
            case HEAD:
                requestBuilder.head();
                break;
            default:
                requestBuilder.get();
        }
        if (!TextUtils.isEmpty(tag)) {
            requestBuilder.tag(tag);
        }
        okhttp3.Request okRequest = requestBuilder.build();
        setOkhttpUri(Uri.parse(okRequest.url().toString()));
        Call c = clientBuilder.build().newCall(okRequest);
        call = c;
        return c;
    }

    private static synchronized OkHttpClient client() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient();
        }
        return sharedClient;
    }

    private static String charsetOf(String contentType) {
        MediaType type = contentType == null ? null : MediaType.parse(contentType);
        Charset charset = type == null ? null : type.charset();
        return charset == null ? "UTF-8" : charset.name();
    }

    public static class Builder<T> {
        private String url;
        private Method method = Method.GET;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private PayloadSpec body;
        private String tag;
        private int connectTimeOut;
        private int readTimeOut;
        private int writeTimeOut;
        private boolean enableQTP;
        private boolean sendByCronet;
        private boolean sendByGateway;
        private boolean compressGet = true;
        private boolean retryOnSslError = true;
        private boolean autoAddParams = true;
        private boolean sign;
        private boolean reqSn;
        private ResultListener performanceDataCallback;
        private PerformanceListener performanceListener;
        private CACHE_MODE cacheMode = CACHE_MODE.ONLY_NET;
        private long cacheExpiredTime;
        private IResponseConvert<T> convert;
        private dnspolicy.DnsPolicy dnsPolicy;
        private boolean callBackOnWorkThread;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(Method method) {
            this.method = method;
            return this;
        }

        public Builder<T> addHeader(String key, String value) {
            if (key != null && value != null) {
                headers.put(key, value);
            }
            return this;
        }

        /** A query parameter, added to the url when the request is built. */
        public Builder<T> addParam(String key, String value) {
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        public Builder<T> setBody(PayloadSpec body) {
            this.body = body;
            return this;
        }

        public Builder<T> tag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Timeouts in milliseconds; 0 keeps OkHttp's. */
        public Builder<T> connectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder<T> readTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder<T> writeTimeOut(int writeTimeOut) {
            this.writeTimeOut = writeTimeOut;
            return this;
        }

        public Builder<T> setEnableQTP(boolean enableQTP) {
            this.enableQTP = enableQTP;
            return this;
        }

        public Builder<T> sendByCronet(boolean sendByCronet) {
            this.sendByCronet = sendByCronet;
            return this;
        }

        public Builder<T> sendByGateway(boolean sendByGateway) {
            this.sendByGateway = sendByGateway;
            return this;
        }

        public Builder<T> compressGet(boolean compressGet) {
            this.compressGet = compressGet;
            return this;
        }

        public Builder<T> setDnsPolicy(dnspolicy.DnsPolicy dnsPolicy) {
            this.dnsPolicy = dnsPolicy;
            return this;
        }

        public Builder<T> retryOnSslError(boolean retryOnSslError) {
            this.retryOnSslError = retryOnSslError;
            return this;
        }

        public Builder<T> disableAutoAddParams() {
            this.autoAddParams = false;
            return this;
        }

        public Builder<T> sign(boolean sign) {
            this.sign = sign;
            return this;
        }

        public Builder<T> reqSn(boolean reqSn) {
            this.reqSn = reqSn;
            return this;
        }

        public Builder<T> setPerformanceListener(PerformanceListener performanceListener) {
            this.performanceListener = performanceListener;
            return this;
        }

        public Builder<T> setRequestPerformanceDataCallback(ResultListener callback) {
            this.performanceDataCallback = callback;
            return this;
        }

        public Request<T> build(Class<T> responseClass) {
            return new Request<>(this, responseClass);
        }

        private String buildUrl() {
            if (params.isEmpty() || url == null) {
                return url;
            }
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                return url;
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            return urlBuilder.build().toString();
        }
    }
}
