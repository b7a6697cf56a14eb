package com.iqiyi.webview.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread once a delay has passed: the progress bar's timeout, which
 * finishes the bar when a page has not loaded in time.
 */
public class WebProgressTimer {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface TimerCallback {
        void invoke();
    }

    public static void setTimeout(long delayMs, final TimerCallback callback) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.invoke();
            }
        }, delayMs);
    }
}
