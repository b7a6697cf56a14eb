/*
 * Assembles a web page view inside a RelativeLayout from a WebViewCore, a WebBridge and optional
 * navigation, error and progress widgets. Builder.create runs the steps in a fixed order: it
 * creates the core, builds the bridge around it, registers the widgets, and then calls
 * buildContentView, which picks out the known widget types and adds their views. Each widget's
 * init receives the bridge, so the bridge must exist before buildContentView runs.
 * initDataDirectorySuffix is a separate step that sets a suffix for, or locks, this process's
 * WebView data directory.
 */
package com.iqiyi.webview.container;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.AppContext;
import weblog.Logger2;

import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.widget.IWebWidget;
import com.iqiyi.webview.widget.WebErrorView;
import com.iqiyi.webview.widget.WebNavigation;
import com.iqiyi.webview.widget.WebProgressBar;
import com.iqiyi.webview.widget.WebWidgetManager;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.context.QyContext;

import webview.bridge.WebBridge;
import webview.core.Config;
import webview.core.WebViewDataLock;
import webview.core.WebViewPluginRegistry;

/**
 * Wrapper widgets to a unified view.
 * You should use WebContainerView.Builder to create the view
 */
public class WebContainerView extends RelativeLayout implements WebWidgetManager {
    private static final String TAG = "WebContainerView";

    private WebViewCore mWebViewCore = null;
    private WebProgressBar mWebProgressBar;
    private WebNavigation mWebNavigation;
    private WebErrorView mWebErrorView;
    private WebBridge mBridge;

    /**
     * Widgets in the order they were added, read by buildContentView.
     */
    private final List<IWebWidget> mWidgetList = new ArrayList<>();

    public static class Builder {
        public Fragment fragment;
        public FragmentActivity host;

        public BridgeImpl.Builder bridgeBuilder;

        public List<IWebWidget> widgets = new ArrayList<>();

        public Builder(FragmentActivity host) {
            this.host = host;
        }

        /**
         * fragment.getActivity() is read at construction time, so the fragment must already be
         * attached or host is null.
         */
        public Builder(Fragment fragment) {
            this.host = fragment.getActivity();
            this.fragment = fragment;
        }

        public Builder addWidget(IWebWidget widget) {
            widgets.add(widget);
            return this;
        }

        /**
         * bridgeBuilder must have been set through setBridgeBuilder, because configBridge calls
         * methods on it directly; null widgets are skipped.
         */
        public WebContainerView create() {
            WebContainerView panel = new WebContainerView(host);
            panel.createWebViewCore(host);
            panel.configBridge(bridgeBuilder);
            for (IWebWidget widget : widgets) {
                if (widget != null) {
                    panel.addWidget(widget);
                }
            }
            panel.buildContentView();
            return panel;
        }

        public Builder setBridgeBuilder(BridgeImpl.Builder bridgeBuilder) {
            this.bridgeBuilder = bridgeBuilder;
            return this;
        }

        /**
         * The config is not stored; the method only returns this builder for chaining.
         */
        public Builder setConfig(Config config) {
            return this;
        }
    }

    public WebContainerView(Context context) {
        super(context);
    }

    public WebContainerView(FragmentActivity activity) {
        super(activity);
    }

    private void createWebViewCore(Context host) {
        mWebViewCore = new WebViewCore(host);
    }

    public WebProgressBar getProgressBar() {
        return mWebProgressBar;
    }

    private void configBridge(BridgeImpl.Builder builder) {
        builder.setWebView(mWebViewCore)
                .addInnerPlugins(WebViewPluginRegistry.getPluginClasses());
        mBridge = builder.create();
    }

    @Override
    public void addWidget(IWebWidget widget) {
        mWidgetList.add(widget);
    }

    public void buildContentView() {
        for (IWebWidget widget : mWidgetList) {
            // When several widgets share a type, the last one in the list is kept.
            if (widget instanceof WebNavigation) {
                mWebNavigation = (WebNavigation) widget;
            }

            if (widget instanceof WebErrorView) {
                mWebErrorView = (WebErrorView) widget;
                // The error view starts hidden.
                mWebErrorView.setVisibility(View.GONE);
            }

            if (widget instanceof WebProgressBar) {
                mWebProgressBar = (WebProgressBar) widget;
            }
        }

        // Children are added in the order navigation, web view, error view, progress bar.
        // RelativeLayout draws later children over earlier ones, so the progress bar is drawn on
        // top.
        if (mWebNavigation != null) {
            addView(mWebNavigation.init(mBridge));
        }

        //now the view should be added to parent view
        if (mWebViewCore != null) {
            addView(mWebViewCore);
        }

        if (mWebErrorView != null) {
            addView(mWebErrorView.init(mBridge));
        }

        if (mWebProgressBar != null) {
            addView(mWebProgressBar.init(mBridge));
        }
    }

    /**
     * Sets a per-process WebView data directory suffix on API 28 and above.
     *
     */
    public void initDataDirectorySuffix(Activity context) {
        // WebView.setDataDirectorySuffix exists from API 28 and throws if a WebView was already
        // created in this process; the catch below logs and absorbs that.
        if (Build.VERSION.SDK_INT >= 28) {
            if (!AppContext.enabled) {
                try {
                    String processName = QyContext.getCurrentProcessName(context.getApplication());
                    if (StringUtils.isEmpty(processName)) {
                        Logger2.d(TAG, "D", "initDataDirectoryS uffix getCurrentProcessName is null!");
                        // Fallback suffix such as webview_437, built from a random integer from 0
                        // to 999.
                        processName = "webview_" + ((int) (Math.random() * 1000));
                    }
                    // Colons are replaced, so a process named com.example:web gives the suffix
                    // com.example_web.
                    WebView.setDataDirectorySuffix(processName.replace(":", "_"));
                    Logger2.d(TAG, "QYWebviewCorePanel setDataDirectorySuffix" + processName);
                } catch (Exception ex) {
                    Logger2.d(TAG, "D", "initDataDirectorySuffix execption caught:" + ex.toString());
                }
            } else {
                WebViewDataLock.tryLockOrRecreateFile(context);
            }
        }
    }

    public WebBridge getBridge() {
        return mBridge;
    }

    @Override
    public IWebWidget getWidget(String name) {
        // Returns null for every name; the typed widgets are reached through their fields, for
        // example through getProgressBar.
        return null;
    }
}
