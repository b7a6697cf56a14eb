/*
 * Holds the state of one HTTP request, which callers set through chained setters that each return
 * the same object. Subclasses build the HttpRequest and read its response into result. RequestTask
 * calls build and then onResponse on a worker thread, and later calls notifySuccess or notifyError
 * on the main thread, which pass the outcome to the callback.
 */
package app.http;

import app.callback6.Callback2;

import java.util.Map;

public abstract class AbstractRequest<T> {
    public Callback2 callback;
    public RequestConfigurer config;
    /**
     * ParameterizedRequest.build passes this flag to HttpRequest.create; it stays false unless
     * setEnabled changes it.
     */
    public boolean enabled = false;
    public Map<String, String> headers;
    public Map<String, String> params;
    public T result;
    public String url;

    public abstract HttpRequest build();

    /**
     * Does nothing by default; RequestTask calls it on the main thread for each progress update it
     * posts.
     */
    public void onProgress(long downloaded, long total) {
    }

    public abstract void onResponse(HttpRequest httpRequest);

    public AbstractRequest setUrl(String url2) {
        url = url2;
        return this;
    }

    public AbstractRequest setParams(Map<String, String> params2) {
        params = params2;
        return this;
    }

    public AbstractRequest setHeaders(Map<String, String> headers2) {
        headers = headers2;
        return this;
    }

    public AbstractRequest setConfig(RequestConfigurer config2) {
        config = config2;
        return this;
    }

    public AbstractRequest setCallback(Callback2 callback2) {
        callback = callback2;
        return this;
    }

    public AbstractRequest setEnabled(boolean enabled2) {
        enabled = enabled2;
        return this;
    }

    /**
     * With no callback set, the parsed result is not delivered anywhere.
     */
    public void notifySuccess() {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void notifyError(Throwable error, int code, String msg) {
        if (callback != null) {
            callback.onError(error, code, msg);
        }
    }
}
