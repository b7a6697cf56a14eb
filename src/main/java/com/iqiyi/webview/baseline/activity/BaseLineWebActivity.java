/*
 * Hosts a web view core in an activity whose look comes from launch-intent extras, with the whole
 * view tree built in code. `onCreate` runs these steps in order: process init, deep-link capture,
 * window setup and night-resource check, extra reading (which also requests the orientation),
 * `initLayout`, and finally bridge configuration. `initLayout` stacks a header (status bar spacer,
 * navigation, progress bar) above the core inside a vertical container in a root `FrameLayout`.
 * The `create*` methods fill the shared view fields as they return them, and the `add*`, `hide*`
 * and listener methods read those fields. `finish()` opens the main activity for a captured
 * deep-link target before closing.
 */
package com.iqiyi.webview.baseline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.theme4.ThemeUtils;
import app.util6.IntentUtils;

import app.log3.Logger2;

import com.iqiyi.webview.container.WebActivity;
import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.widget.WebNavigation;
import com.iqiyi.webview.widget.WebNavigationListener;
import com.iqiyi.webview.widget.WebProgressBar;
import com.iqiyi.webview.widget.WebProgressBarListener;

import statusbar.StatusBarTint;

import interceptor.H5RequestInterceptor;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.v2.ModuleManager;

import device.DisplayUtils;

import startup.ProcessInitializer;

import helper.DeepLinkHelper;
import util.ResourcesHelper;

public class BaseLineWebActivity extends WebActivity {
    /**
     * Set in `addWebViewCore2`; `addBridgeListeners` hands this field to the builder, so it is
     * only non-null once `initLayout` has run.
     */
    public WebViewCore webViewCore2;
    public FrameLayout rootLayout;
    public LinearLayout webViewContainer;
    public LinearLayout headerLayout;
    public WebNavigation navigation;
    public LinearLayout statusBarView;
    public WebProgressBar progressBar;
    /**
     * These values are filled by `readIntentExtras` and consumed by the `add*` methods during
     * `initLayout`, so changing them afterwards does not restyle views already built.
     */
    public String url;
    public String orientation;
    public String navigationTitle;
    public boolean hideNavigation;
    public int navigationBackground;
    public boolean hideProgressBar;
    /**
     * Starts empty, so `finish()` opens nothing unless `onCreate` stored a target from the intent.
     */
    public String deepLink = "";

    /**
     * The title and visibility calls depend on `navigation` already being assigned, which
     * `createNavigationBar` does as a side effect.
     */
    public void addNavigationBar2(ViewGroup layout) {
        Logger2.log("BaseLineWebActivity", "addNavigationBar(): ");
        navigation = createNavigationBar(navigationBackground);
        layout.addView(navigation);
        setNavigationTitle(navigationTitle);
        hideNavigation(hideNavigation);
    }

    /**
     * The bar is created at 2dp high and, when the `hide_progressbar` extra is true, set to GONE
     * rather than left out of the layout.
     */
    public void addProgressBar2(ViewGroup layout) {
        Logger2.log("BaseLineWebActivity", "addProgressBar(): ");
        progressBar = createProgressBar();
        layout.addView(progressBar);
        hideProgressBar(hideProgressBar);
    }

    /**
     * The fixed colour goes on the passed header layout, not the spacer, so the spacer shows
     * through as the header's background.
     */
    public void addStatusBar2(ViewGroup layout) {
        Logger2.log("BaseLineWebActivity", "addStatusBar(): ");
        statusBarView = (LinearLayout) createStatusBar();
        layout.addView(statusBarView);
        layout.setBackgroundColor(Color.parseColor("#191C21"));
    }

    /**
     * Appended after the header in the vertical container, so the web content sits below the
     * header.
     */
    public void addWebViewCore2(ViewGroup layout) {
        Logger2.log("BaseLineWebActivity", "addWebViewCore(): ");
        webViewCore2 = getWebViewCore();
        layout.addView(webViewCore2);
    }

    /**
     * Declared final, so subclasses can change pieces through the `create*` and `add*` overrides
     * but not this order. The header is added to the container first, which puts it on top. Inside
     * the header, the status bar, navigation and progress bar stack top to bottom in call order.
     */
    public final void initLayout() {
        rootLayout = (FrameLayout) createRootLayout();
        setContentView(rootLayout);
        webViewContainer = (LinearLayout) createWebViewContainer();
        headerLayout = (LinearLayout)createHeaderLayout();
        webViewContainer.addView(headerLayout);
        rootLayout.addView(webViewContainer);
        addStatusBar2(headerLayout);
        addNavigationBar2(headerLayout);
        addProgressBar2(headerLayout);
        addWebViewCore2(webViewContainer);
    }

    /**
     * Both listeners receive the view even when it is hidden, because hiding only sets GONE.
     */
    public void addBridgeListeners(BridgeImpl.Builder builder) {
        builder.setWebView(webViewCore2);
        builder.addRequestInterceptor(new H5RequestInterceptor());
        builder.addWebViewListener(new WebNavigationListener(navigation));
        builder.addWebViewListener(new WebProgressBarListener(progressBar));
    }

    /** Sets up the bridge's builder once the layout exists; a subclass that builds its own views replaces it. */
    public void configureBridgeBuilder(BridgeImpl.Builder builder) {
        addBridgeListeners(builder);
    }

    /**
     * Applies the colour first, then the font lightness and alpha, and commits both with
     * `apply()`.
     */
    public void applyStatusBarStyle(FragmentActivity provider, int color, boolean fontColorLight, float alpha) {
        StatusBarTint.with(provider).statusBarColor(true, color)
                .statusBarFont(fontColorLight, alpha)
                .apply();
    }

    /**
     * Assigns `navigation` as well as returning it, which `addNavigationBar2` relies on for the
     * follow-up title and visibility calls.
     */
    public WebNavigation createNavigationBar(int background) {
        navigation = new WebNavigation(this);
        navigation.setBackgroundColor(background);
        return navigation;
    }

    public WebProgressBar createProgressBar() {
        progressBar = new WebProgressBar(this);
        ViewGroup.LayoutParams progressBarLayoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(this, 2.0F));
        progressBar.setLayoutParams(progressBarLayoutParams);
        return progressBar;
    }

    public ViewGroup createRootLayout() {
        rootLayout = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        return rootLayout;
    }

    public ViewGroup createStatusBar() {
        statusBarView = new LinearLayout(this);
        // A reported height of zero or less falls back to 24dp; on a 3.0-density screen that is
        // 72px.
        int statusBarheight = DisplayUtils.getStatusBarHeight(this);
        if (statusBarheight <= 0) {
            statusBarheight = DisplayUtils.dpToPx(this, 24.0F);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarheight);
        statusBarView.setLayoutParams(lp);
        return statusBarView;
    }

    public ViewGroup createHeaderLayout() {
        headerLayout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(params);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        return headerLayout;
    }

    public ViewGroup createWebViewContainer() {
        webViewContainer = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewContainer.setLayoutParams(params);
        webViewContainer.setOrientation(LinearLayout.VERTICAL);
        return webViewContainer;
    }

    @Override
    public void finish() {
        // `isMainActivityExist()` is passed on so the helper knows whether the main activity is
        // already running when it routes the deep link; `super.finish()` runs either way.
        if (!StringUtils.isEmpty(this.deepLink)) {
            IClientApi clientApi = ModuleManager.getModule("qiyi_client", IClientApi.class);
            final boolean hasMainActivity = clientApi.isMainActivityExist();
            DeepLinkHelper.openMainActivity(this,this.deepLink, hasMainActivity);
        }
        super.finish();
    }

    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        // Falls back to the helper's resources only when the framework returns null.
        return res == null ? ResourcesHelper.getResources(this) : res;
    }

    @SuppressLint("WrongConstant")
    public InputMethodManager getInputMethodManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Absent extras read as null strings, false flags and 0 for the background; 0 as an ARGB
     * colour is fully transparent.
     */
    public final void readIntentExtras(Intent intent) {
        url = intent.getStringExtra("url");
        orientation = intent.getStringExtra("orientation");
        navigationTitle = intent.getStringExtra("navigation_title");
        hideNavigation = intent.getBooleanExtra("hide_navigation", false);
        navigationBackground = intent.getIntExtra("navigation_background", 0);
        hideProgressBar = intent.getBooleanExtra("hide_progressbar", false);
        // Requested here, before the layout is built.
        applyOrientation(orientation);
    }

    public void hideNavigation(boolean hide) {
        if (navigation != null)
            navigation.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure in process init is printed and ignored, so the activity still builds.
        try {
            ProcessInitializer.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = this.getIntent();
        if (intent != null) {
            this.deepLink = IntentUtils.getToParam(intent);
        }

        // `requestWindowFeature` must precede `setContentView`, which `initLayout` calls later, so
        // this step cannot move below it.
        if (isNotWrapped()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setupWindow();
        ThemeUtils.checkNightResource(this);
        if (intent != null) {
            readIntentExtras(intent);
        }
        initLayout();
        // Runs last because the bridge listeners need the navigation, progress bar and core
        // created by `initLayout`.
        configureBridgeBuilder(getBridgeBuilder());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses `getWebViewCore()` directly rather than the `webViewCore2` field.
        hideKeyboard(getWebViewCore());
    }

    public void hideProgressBar(boolean shouldHide) {
        if (progressBar != null)
            progressBar.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
    }

    public void hideKeyboard(WebView webView) {
        // Does nothing when the manager or web view is null; `HIDE_NOT_ALWAYS` leaves input shown
        // explicitly by the user on screen.
        if (getInputMethodManager(this) != null && webView != null)
            getInputMethodManager(this).hideSoftInputFromWindow(
                    webView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final void applyOrientation(String orientation) {
        if (StringUtils.isEmpty(orientation)) {
            return;
        }
        // Null or empty returns without requesting anything, and "landscape" locks landscape. Any
        // other non-empty text, for example "auto", falls through to SENSOR.
        if ("portrait".equals(orientation)) {
            // "portrait" leaves the orientation unspecified
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void setupWindow() {
        // let the window draw the system bar backgrounds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Devices below API N skip this flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void setNavigationTitle(String title) {
        if (navigation != null)
            navigation.setTitleText(title);
    }

    /**
     * Clears any tint set through `applyStatusBarStyle`.
     */
    public void resetStatusBarStyle(FragmentActivity provider) {
        StatusBarTint.with(provider).reset();
    }

    @Deprecated
    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    @Deprecated
    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    @Deprecated
    public LinearLayout getWebViewContainer() {
        return webViewContainer;
    }
}
