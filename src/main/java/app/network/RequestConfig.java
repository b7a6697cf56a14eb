/*
 * Applies shared timeouts of 20000 for read, write and connect, disables caching and sets one
 * retry, returning the builder for further chaining.
 */
package app.network;

import network.HttpRequest;

public abstract class RequestConfig {
    public static <T> HttpRequest.RequestBuilder<T> applyTimeouts(HttpRequest.RequestBuilder<T> requestBuilder) {
        return requestBuilder.readTimeout(20000).writeTimeout(20000).connectTimeout(20000).cacheEnabled(false).retryCount(1);
    }
}
