package org.velreren.net.exception;

import app.http5.HttpResponse;

/**
 * A request that failed: the reason, the response that came back if any, and how long the
 * network took.
 */
public class HttpException extends Exception {

    public final HttpResponse networkResponse;
    private long networkTimeMs;

    public HttpException(String message) {
        super(message);
        networkResponse = null;
    }

    public HttpException(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public HttpException(HttpResponse response, String message) {
        super(message);
        networkResponse = response;
    }

    public HttpException(Throwable cause, HttpResponse response) {
        super(cause);
        networkResponse = response;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
