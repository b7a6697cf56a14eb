/*
 * Base activity that hosts a WebViewCore and forwards its own lifecycle and result callbacks to a
 * WebBridge built around that core. onCreate obtains the core from WebViewCoreHelper and finishes
 * the activity if none is returned. The bridge is built on the first onStart by initBridge, unless
 * one was already supplied through setBridge. Each callback leaves the bridge alone while it is
 * null, and skipBridgeLifecycle stops the forwarding of activity results, permission results,
 * resume, pause and destroy. Start, stop, restart, new intents, configuration changes and window
 * detachment are still forwarded.
 */
package com.iqiyi.webview.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.log3.Logger2;
import app.prilatra.WrapperActivity;

import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.core.WebViewCoreHelper;
import com.iqiyi.webview.webcore.BridgeImpl;

import webview.bridge.WebBridge;
import webview.core.WebViewPluginRegistry;

/**
 * A convenient class to show web content. You can subclass {@link WebActivity} for your specific usage.
 */
public abstract class WebActivity extends WrapperActivity {

    public WebViewCore webViewCore;

    /**
     * Created once with this activity and reused by every initBridge call; getBridgeBuilder
     * exposes it so it can be configured before the first onStart.
     */
    public final BridgeImpl.Builder bridgeBuilder = new BridgeImpl.Builder(this);

    public WebBridge bridge;

    /**
     * When true, the bridge is not notified of activity results, permission results, resume, pause and destroy.
     */
    public boolean skipBridgeLifecycle = false;

    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result only when there is no bridge, when forwarding is
        // skipped, or when the bridge returns false for it.
        if (bridge == null || skipBridgeLifecycle || !bridge.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @CallSuper
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (bridge == null) {
            return;
        }

        bridge.onConfigurationChanged(newConfig);
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewCore = WebViewCoreHelper.getInstance().obtain(this);
        if (webViewCore == null) {
            // finish does not end this method, so the log line still runs and webViewCore stays
            // null; initBridge tries to obtain a core again.
            finish();
            Logger2.e("WebActivity", "new WebViewCore failed, finish current Activity");
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bridge != null && !skipBridgeLifecycle) {
            bridge.onDestroy();
        }
    }

    @CallSuper
    @Override
    public void onDetachedFromWindow() {
        if (bridge != null) {
            bridge.onDetachedFromWindow();
        }
    }

    @Override
    @CallSuper
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bridge != null && intent != null) {
            bridge.onNewIntent(intent);
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();

        if (bridge != null && !skipBridgeLifecycle) {
            bridge.onPause();
        }
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Same rule as onActivityResult: the superclass sees the permission result only when the
        // bridge does not consume it.
        if (bridge == null || skipBridgeLifecycle ||
                !bridge.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @CallSuper
    @Override
    public void onRestart() {
        super.onRestart();
        if (bridge != null) {
            bridge.onRestart();
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        if (bridge != null && !skipBridgeLifecycle) {
            bridge.onResume();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();

        // A bridge is built only when none exists yet, so a bridge passed to setBridge before the
        // first start is used as it is, and later starts reuse the same bridge.
        if (bridge == null) {
            initBridge();
        }

        bridge.onStart();
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
        if (bridge != null) {
            bridge.onStop();
        }
    }

    // called lazily from onStart when no bridge has been set
    public final void initBridge() {
        // Covers the case where onCreate got no core; setWebViewCore can also supply one
        // beforehand.
        if (getWebViewCore() == null) {
            webViewCore = WebViewCoreHelper.getInstance().obtain(this);
        }

        bridgeBuilder.setWebView(getWebViewCore())
                .addInnerPlugins(WebViewPluginRegistry.getPluginClasses());

        // Each call builds a new bridge from the shared builder and replaces the field.
        bridge = bridgeBuilder.create();
    }

    /**
     * Use {@link #initBridge()} to init your bridge.
     *
     * @return the bridge.
     */
    @Nullable
    public WebBridge getBridge() {
        return bridge;
    }

    public WebViewCore getWebViewCore() {
        return webViewCore;
    }

    public void setWebViewCore(WebViewCore webViewCore) {
        this.webViewCore = webViewCore;
    }

    public BridgeImpl.Builder getBridgeBuilder() {
        return bridgeBuilder;
    }

    /**
     * Sets the bridge directly; otherwise use {@link #initBridge()}.
     */
    @Deprecated
    public void setBridge(WebBridge bridge) {
        this.bridge = bridge;
    }
}
