package com.velreren.video;

import android.webkit.WebView;

import com.velreren.qyapm.agent.android.deliver.TraceDeliver;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Times a web page's load for the APM: traceEnter when the page starts, traceLeave when it has loaded;
 * the time between goes out as the page's start-up time under the page's url.
 */
public final class QYApmAdapter {
    private static final Map<WebView, Long> STARTS = new WeakHashMap<>();

    private QYApmAdapter() {
    }

    public static synchronized void traceEnter(WebView view, String name) {
        if (view != null) {
            STARTS.put(view, System.currentTimeMillis());
        }
    }

    public static void traceLeave(WebView view, String name) {
        Long start;
        synchronized (QYApmAdapter.class) {
            start = view == null ? null : STARTS.remove(view);
        }
        if (start == null) {
            return;
        }
        String page = name == null || name.isEmpty() ? String.valueOf(view.getUrl()) : name;
        TraceDeliver.send(page, System.currentTimeMillis() - start, 0, "");
    }
}
