/*
 * A ScrollWebView that applies a fixed WebSettings profile as soon as it is constructed. All three
 * constructors reach the three-argument one, which calls initWebSettings. A failure there is
 * printed, so the view is still created with whatever settings were applied before the failure.
 */
package com.iqiyi.webview.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import weblog.Logger2;

import org.velreren.basecore.utils.ExceptionUtils;

public class WebViewCore extends ScrollWebView {

    public WebViewCore(Context context) {
        // Delegating through the chain ensures initWebSettings runs exactly once, from the
        // three-argument constructor.
        this(context, null);
    }

    public WebViewCore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewCore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initWebSettings();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public final void initWebSettings() throws Exception {
        Logger2.debug("WebViewCore", "init(): WebViewCore init WebSettings");
        WebSettings settings = getSettings();
        try {
            // Wrapped separately, so an exception from enabling JavaScript is printed and the
            // remaining settings are still applied.
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        // A text zoom of 100 percent applies no extra text scaling.
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSavePassword(false);
        // Compatibility mode lets a secure page load some insecure subresources instead of
        // blocking all of them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        try {
            // 自适应文字大小，只影响文字。
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            // If the autosizing algorithm is rejected with an exception, the page falls back to
            // the normal layout algorithm.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }

}
