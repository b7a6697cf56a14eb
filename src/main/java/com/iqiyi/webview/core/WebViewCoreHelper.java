/*
 * Holds one process-wide helper instance, created lazily with double-checked locking on a volatile
 * field. obtain builds a new WebViewCore on each call and does not cache it. It returns null for a
 * null context, or when construction throws, in which case it logs an error. destroy drops the
 * singleton, so the next getInstance creates a fresh one.
 */
package com.iqiyi.webview.core;

import android.content.Context;

import weblog.Logger2;

public class WebViewCoreHelper {
    public static volatile WebViewCoreHelper instance;

    public static WebViewCoreHelper getInstance() {
        // The first check avoids locking once the instance exists, and the check inside the lock
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (WebViewCoreHelper.class) {
                if (instance == null) {
                    instance = new WebViewCoreHelper();
                }
            }
        }

        return instance;
    }

    public WebViewCore obtain(Context context) {
        if (context == null) {
            return null;
        }
        WebViewCore core = null;
        try {
            // Any Throwable from WebView construction is caught and logged, so callers must handle
            // a null result.
            core = new WebViewCore(context);
        } catch (Throwable th) {
            Logger2.error("WebViewCoreHelper", "obtain(): fail to create WebViewCore");
        }
        return core;
    }

    public void destroy() {
        if(instance != null){
            instance = null;
        }
    }
}
