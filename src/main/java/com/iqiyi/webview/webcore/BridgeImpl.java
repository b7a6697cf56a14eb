package com.iqiyi.webview.webcore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bridge.BubbleController;
import webview.bridge.PluginConfig;
import webview.bridge.WebBridge;
import webview.bridge.WebPlugin;

/**
 * The web bridge of one page: it holds the page's plug-ins by name, calls their @PluginMethod
 * methods, lets them take over url loads and hands them the host's lifecycle and results.
 */
public class BridgeImpl implements WebBridge {

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final WebView webView;
    private final Map<String, WebPlugin> plugins = new LinkedHashMap<>();
    private PluginConfig config;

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

        public BridgeImpl create() {
            return new BridgeImpl(this);
        }
    }
}
