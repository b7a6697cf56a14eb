package com.iqiyi.passportsdk.thirdparty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The passport's plain web view: scripts and page storage on, as its sign-in and bind pages need. */
public class EzWebView extends WebView {

    public EzWebView(Context context) {
        super(context);
        setup();
    }

    public EzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public EzWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
