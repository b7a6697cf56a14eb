package com.iqiyi.webview.webcore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import bridge.BubbleController;
import webclient.BaseWebViewListener;
import webclient.RequestInterceptor;
import webclient.WebError;
import webclient.WebRequest;
import webview.bridge.BridgeAware;
import webview.bridge.PluginConfig;
import webview.bridge.WebBridge;
import webview.bridge.WebPlugin;

/**
 * The web bridge of one page: it holds the page's plug-ins by name, calls their @PluginMethod
 * methods, lets them take over url loads and hands them the host's lifecycle and results. It is
 * the web view's client when the host adds listeners or interceptors: the page's events go to the
 * listeners, and its requests to the interceptors.
 */
public class BridgeImpl implements WebBridge {

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final WebView webView;
    private final Map<String, WebPlugin> plugins = new LinkedHashMap<>();
    private PluginConfig config;
    private final List<BaseWebViewListener> listeners = new ArrayList<>();
    private final List<RequestInterceptor> interceptors = new ArrayList<>();

    private BridgeImpl(Builder builder) {
        activity = builder.activity;
        fragment = builder.fragment;
        webView = builder.webView;
        for (Class<? extends WebPlugin> pluginClass : builder.pluginClasses) {
            try {
                register(pluginClass.newInstance());
            } catch (Exception e) {
                throw new IllegalStateException("plugin " + pluginClass.getName() + " cannot be created", e);
            }
        }
        for (WebPlugin plugin : builder.pluginInstances) {
            register(plugin);
        }
        listeners.addAll(builder.listeners);
        interceptors.addAll(builder.interceptors);
        List<Object> added = new ArrayList<>(listeners);
        added.addAll(interceptors);
        for (Object each : added) {
            if (each instanceof BridgeAware) {
                ((BridgeAware) each).setBridge(this);
            }
        }
        // Only a host that added listeners or interceptors gets the bridge as its web view's
        // client; a host with clients of its own (QYWebviewCorePanel) keeps them.
        if (webView != null && (!listeners.isEmpty() || !interceptors.isEmpty())) {
            webView.setWebViewClient(new BridgeWebViewClient());
            webView.setWebChromeClient(new BridgeChromeClient());
        }
    }

    /** Hands the page's loads to the plug-ins, its events to the listeners and its requests to the interceptors. */
    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Boolean result = shouldOverrideLoad(request.getUrl());
            return result != null && result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            notifyListeners(listener -> listener.onPageStarted(view, url, favicon));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            notifyListeners(listener -> listener.onPageLoaded(view, url));
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            notifyListeners(listener -> listener.onLoadResource(view, url));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebRequest webRequest = new WebRequest(request);
            for (RequestInterceptor interceptor : interceptors) {
                WebResourceResponse response = interceptor.intercept(view, webRequest);
                if (response != null) {
                    return response;
                }
            }
            return null;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            WebRequest webRequest = new WebRequest(request);
            WebError webError = new WebError(error.getErrorCode(), String.valueOf(error.getDescription()));
            notifyListeners(listener -> listener.onReceivedError(view, webRequest, webError));
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            WebRequest webRequest = new WebRequest(request);
            notifyListeners(listener -> listener.onReceivedHttpError(view, webRequest, errorResponse));
        }
    }

    /** Hands the page's progress and title to the listeners. */
    private class BridgeChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            notifyListeners(listener -> listener.onProgressChanged(view, newProgress));
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            notifyListeners(listener -> listener.onReceivedTitle(view, title));
        }
    }

    private void notifyListeners(Consumer<BaseWebViewListener> event) {
        for (BaseWebViewListener listener : listeners) {
            event.accept(listener);
        }
    }

    private void register(WebPlugin plugin) {
        plugin.setBridge(this);
        plugins.put(plugin.getPluginName(), plugin);
    }

    /** The first plug-in that decides on this url: true takes the load over, false lets it load, null leaves it to the web view. */
    public Boolean shouldOverrideLoad(Uri url) {
        for (WebPlugin plugin : plugins.values()) {
            Boolean result = plugin.shouldOverrideLoad(url);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public void callPluginMethod(String pluginName, String name, BubbleController callback) {
        WebPlugin plugin = plugins.get(pluginName);
        if (plugin == null) {
            callback.reject("plugin " + pluginName + " not found");
            return;
        }
        for (Method method : plugin.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(PluginMethod.class)) {
                try {
                    method.invoke(plugin, callback);
                } catch (Exception e) {
                    callback.reject(pluginName + "." + name + " failed: " + e.getCause());
                }
                return;
            }
        }
        callback.reject("method " + pluginName + "." + name + " not found");
    }

    @Override
    public void eval(String script) {
        if (webView != null) {
            webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }

    @Override
    public String getUrl() {
        return webView != null ? webView.getUrl() : null;
    }

    @Override
    public PluginConfig getConfig() {
        if (config == null) {
            config = PluginConfig.create(getContext());
        }
        return config;
    }

    @Override
    public Context getContext() {
        return fragment != null ? fragment.getContext() : activity;
    }

    @Override
    public FragmentActivity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        for (WebPlugin plugin : plugins.values()) {
            plugin.handleOnResume();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        for (WebPlugin plugin : plugins.values()) {
            plugin.handleOnStop();
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
        for (WebPlugin plugin : plugins.values()) {
            plugin.handleOnDestroy();
        }
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (WebPlugin plugin : plugins.values()) {
            if (handlesRequest(plugin, requestCode)) {
                plugin.handleRequestPermissionsResult(requestCode, permissions, grantResults);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (WebPlugin plugin : plugins.values()) {
            if (handlesRequest(plugin, requestCode)) {
                plugin.handleOnActivityResult(requestCode, resultCode, data);
                handled = true;
            }
        }
        return handled;
    }

    /** Whether the plug-in's @WebViewPlugin names this request code. */
    private static boolean handlesRequest(WebPlugin plugin, int requestCode) {
        WebViewPlugin annotation = plugin.getClass().getAnnotation(WebViewPlugin.class);
        if (annotation != null) {
            for (int code : annotation.requestCodes()) {
                if (code == requestCode) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public static class Builder {
        private final FragmentActivity activity;
        private final Fragment fragment;
        private WebView webView;
        private final List<Class<? extends WebPlugin>> pluginClasses = new ArrayList<>();
        private final List<WebPlugin> pluginInstances = new ArrayList<>();
        private final List<BaseWebViewListener> listeners = new ArrayList<>();
        private final List<RequestInterceptor> interceptors = new ArrayList<>();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder addInnerPlugins(List<Class<? extends WebPlugin>> classes) {
            pluginClasses.addAll(classes);
            return this;
        }

        public Builder addPluginInstance(WebPlugin plugin) {
            pluginInstances.add(plugin);
            return this;
        }

        public Builder addWebViewListener(BaseWebViewListener listener) {
            listeners.add(listener);
            return this;
        }

        public Builder addRequestInterceptor(RequestInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public BridgeImpl create() {
            return new BridgeImpl(this);
        }
    }
}
