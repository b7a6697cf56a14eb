package com.syroro.utils;

/**
 * Result of an asynchronous HttpUtils request: the response body, or the failure (an I/O error or
 * a non-2xx status).
 */
public interface HttpCallback<T> {
    void onResponse(T result);

    void onFailure(Exception e);
}
