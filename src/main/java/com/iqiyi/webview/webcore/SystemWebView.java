package com.iqiyi.webview.webcore;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system's WebView under the web container's name: the base of its web view cores.
 */
public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
