/*
 * Holds everything one network call needs: address, query and body parameters, headers, retry and
 * timeout settings, cache and method flags, the parser that turns the JSON answer into a result,
 * and the callback that receives it. A request starts with create and is configured by chained
 * setters, each of which changes this instance and returns it. Getters, plus alias getters such as
 * getTimeout and getResponseParser, read the fields back for the code that runs the request.
 * sendToModule hands the whole object to the passport module instead.
 */
package app.callback4;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Base http request
 */

public class HttpRequest<T>{
    //请求的url
    public String url;
    //请求参数
    public Map<String, String> params;
    //头信息
    public Map<String, String> headers;
    // 请求体参数
    public Map<String, Object> bodyParams;
    public int retryCount;
    public int timeoutSeconds;
    //是否缓存
    public boolean isCached = false;
    // 重试间隔
    public int retryInterval;
    // is post method
    public boolean isPost;

    public Class<T> clazz;
    public ResponseParser parser;
    public HttpCallback callback;

    public String path;
    public String host;

    /**
     * Only clazz is set; every other field keeps its Java default (null maps, zero retries and
     * timeout, method 0, not cached) until a setter changes it.
     */
    public static <T> HttpRequest<T> create(Class<T> clazz){
        HttpRequest<T> request = new HttpRequest<>();
        request.clazz = clazz;
        return request;
    }

    public HttpRequest<T> setPathAndHost(String path, String host) {
        this.path = path;
        this.host = host;
        return this;
    }

    /**
     * Lazily installs a parser that returns the JSON object unchanged and stores it in the field,
     * so later calls, including getResponseParser, return that same instance; setting null through
     * setParser brings this default back on the next call.
     */
    public ResponseParser getParser() {
        if (parser == null){
            parser = new ResponseParser<JSONObject>() {
                @Override
                public JSONObject parse(JSONObject json) {
                    return json;
                }
            };
        }
        return parser;
    }

    @Deprecated
    public void sendToModule(HttpCallback<T> callback) {
        // The callback is stored on the request before it is handed over, since the bean carries
        // only a reference to this request.
        this.callback = callback;
        PassportExBean apiRequestPassportExBean = PassportExBean.obtain(312);
        apiRequestPassportExBean.httpRequest = this;
        ModuleManager.getInstance().getPassportModule()
                .sendDataToModule(apiRequestPassportExBean);
    }

    public HttpRequest<T> setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
        return this;
    }

    public HttpRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }


    @Deprecated
    public HttpRequest<T> setPath(String path) {
        this.path = path;
        return this;
    }

    public HttpRequest<T> setCached() {
        this.isCached = true;
        return this;
    }

    /** The answer is fetched from the network, never from the cache (setCached undone). */
    public HttpRequest<T> forceRefresh() {
        this.isCached = false;
        return this;
    }

    public HttpRequest<T> setCallback(HttpCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public HttpRequest<T> setPost() {
        this.isPost = true;
        return this;
    }

    public String getPath() {
        return path;
    }

    public String getHost() {
        return host;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequest<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public boolean isCached() {
        return isCached;
    }

    public boolean isPost() {
        return isPost;
    }

    /**
     * Only url, headers and params are printed; body, body params and callback are left out.
     */
    @Override
    public String toString() {
        return "HttpRequest{" +
                "u='" + url + '\'' +
                ", h=" + headers +
                ", p=" + params +
                '}';
    }

    public HttpRequest<T> setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public HttpRequest<T> setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public HttpRequest<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest<T> setParser(ResponseParser parser) {
        this.parser = parser;
        return this;
    }

    public HttpRequest<T> setBodyParams(Map<String, Object> bodyParams) {
        this.bodyParams = bodyParams;
        return this;
    }

    /** The request method: 0 is GET, 1 is POST. */
    public int method;
    /** A raw body sent instead of the params, of contentType. */
    public String body;
    public String contentType;

    /**
     * Keeps isPost in step: method 1 sets it true and any other value clears it, so setMethod(0)
     * after setPost() returns the request to GET.
     */
    public HttpRequest<T> setMethod(int method) {
        this.method = method;
        this.isPost = method == 1;
        return this;
    }

    /**
     * Example: after setPost() alone, method is still 0 but this returns 1; after setMethod(2),
     * isPost is false and this returns 2.
     */
    public int getMethod() {
        return isPost ? 1 : method; // setPost() and setMethod(1) are one
    }

    /**
     * Returns this same instance with no checks, so a request without a url or callback passes
     * through unchanged.
     */
    public HttpRequest<T> build() {
        return this;
    }

    public String getBody() {
        return body;
    }

    public HttpRequest<T> setBody(String body) {
        this.body = body;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Alias for getTimeoutSeconds; the value is in seconds and 0 when never set.
     */
    public int getTimeout() {
        return getTimeoutSeconds();
    }

    public ResponseParser getResponseParser() {
        return getParser();
    }
}
