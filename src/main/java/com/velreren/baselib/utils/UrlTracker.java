package com.velreren.baselib.utils;

/**
 * Remembers the page that a traced web view started last (TraceWebViewClient tracks each start).
 */
public final class UrlTracker {

    public static volatile String lastUrl;

    private UrlTracker() {
    }

    public static void track(String url) {
        lastUrl = url;
    }
}
