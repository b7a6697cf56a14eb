/*
 * Fragment form of the web container, styled from its arguments bundle rather than intent extras.
 * `onCreate` copies the bundle into fields, and `buildContent` stacks a header (status bar spacer,
 * navigation, progress bar) above the inherited web view core in a vertical container added to
 * `mRootLayout`. `configBridge` attaches listeners to the navigation and progress views, `load`
 * binds the navigation to the bridge and applies its height and colours, and `onActivityCreated`
 * loads the URL when it has text. Each `create*` method builds only when `mActivity` is set, and
 * each `add*` method returns early on a null layout, so a missing activity leaves views out
 * instead of adding them.
 */
package com.iqiyi.webview.baseline.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log3.Logger2;

import com.iqiyi.webview.container.WebFragment;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.widget.WebErrorView;
import com.iqiyi.webview.widget.WebNavigation;
import com.iqiyi.webview.widget.WebNavigationListener;
import com.iqiyi.webview.widget.WebProgressBar;
import com.iqiyi.webview.widget.WebProgressBarListener;
import com.velreren.baselib.utils.StringCodec;

import device.DisplayUtils;

public class BaseLineWebFragment extends WebFragment {

    private static final String TAG = "BaseLineWebFragment";

    /**
     * Filled by `handleBundle`; missing keys give null strings, 0 ints and false flags.
     */
    private String mLoadUrl;
    private String mNavigationTitle;
    /**
     * With no `navigation_title_color` key this reads 0, the ARGB value for fully transparent
     * text.
     */
    private int mNavigationTitleColor;
    private int mNavigationBackground;
    private boolean mHideNavigation;
    private boolean mHideProgressBar;
    private boolean mHideStatusBar;

    private TextView mOriginalView;

    private LinearLayout mWebViewContainerLayout;
    private LinearLayout mStatusBarLayout;
    private WebProgressBar mWebProgressBar;
    private WebNavigation mWebNavigation;
    private WebErrorView mWebErrorView;
    private LinearLayout mStatusBarView;
    private String deepLink = "";



    private void handleBundle() {
        Bundle bundle = getArguments();
        mLoadUrl = bundle.getString("url");
        mNavigationTitle = bundle.getString("navigation_title");
        mNavigationTitleColor = bundle.getInt("navigation_title_color");
        mHideNavigation = bundle.getBoolean("hide_navigation", false);
        mNavigationBackground = bundle.getInt("navigation_background", 0);
        mHideProgressBar = bundle.getBoolean("hide_progressbar", false);
        mHideStatusBar = bundle.getBoolean("hide_statusbar", false);
    }

    /**
     * Stores the bundle as the fragment arguments, so `handleBundle` can read them during
     * `onCreate`.
     */
    public static BaseLineWebFragment newInstance(Bundle params) {
        BaseLineWebFragment webFragment = new BaseLineWebFragment();
        webFragment.setArguments(params);
        return webFragment;
    }


    private void setNavigationBarTitle(String title) {
        if (mWebNavigation != null)
            mWebNavigation.setTitleText(title);
    }

    /**
     * A null layout, which results when `mActivity` was null during creation, makes this and the
     * other `add*` methods return silently.
     */
    public void addNavigationBar(ViewGroup layout) {
        if(layout == null)return;
        Logger2.log(TAG, "addNavigationBar(): ");
        mWebNavigation = createNavigationBar();
        layout.addView(mWebNavigation);
        setNavigationBarTitle(mNavigationTitle);
        hideNavigation(mHideNavigation);
    }

    public void addProgressBar(ViewGroup layout) {
        if(layout == null)return;
        Logger2.log(TAG, "addProgressBar(): ");
        mWebProgressBar = createProgressBar();
        layout.addView(mWebProgressBar);
        hideProgressBar(mHideProgressBar);
    }

    /**
     * The background colour goes on the header layout whatever the spacer's visibility, so a GONE
     * spacer still leaves the header coloured.
     */
    public void addStatusBar(ViewGroup layout) {
        if(layout == null)return;
        Logger2.log(TAG, "addStatusBar(): ");
        ViewGroup statusBar = createStatusBar();
        mStatusBarView = (LinearLayout) statusBar;
        layout.addView(statusBar);
        layout.setBackgroundColor(Color.parseColor("#191C21"));
        if (mStatusBarView != null) {
            mStatusBarView.setVisibility(mHideStatusBar ? View.GONE : View.VISIBLE);
        }
    }

    public void addWebViewCore(ViewGroup layout) {
        if(layout == null)return;
        Logger2.log(TAG, "addWebViewCore(): ");
        LinearLayout.LayoutParams webViewCorelayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // `mWebViewCore` is inherited from `WebFragment`, and with MATCH_PARENT it fills the
        // container space below the header.
        layout.addView(mWebViewCore, webViewCorelayoutParams);
        // close the scroll logic
        mWebViewCore.setScrollEnable(false);
    }

    @Override
    public void buildContent() {
        // 添加 WebViewContainer
        mWebViewContainerLayout = (LinearLayout) createWebViewContainerLayout();

        // 添加 StatusBar
        mStatusBarLayout = (LinearLayout) createStatusBarLayout();
        // The create methods return a null field when `mActivity` is absent, hence the checks
        // before each `addView`.
        if (mWebViewContainerLayout != null && mStatusBarLayout != null)
            mWebViewContainerLayout.addView(mStatusBarLayout);

        if (mRootLayout != null && mWebViewContainerLayout != null)
            mRootLayout.addView(mWebViewContainerLayout);
        // 将 StatusBar、NavigationBar、ProgressBar、WebViewCore 添加到该活动页面
        addStatusBar(mStatusBarLayout);
        addNavigationBar(mStatusBarLayout);
        addProgressBar(mStatusBarLayout);
        addWebViewCore(mWebViewContainerLayout);
    }

    @Override
    public BridgeImpl.Builder configBridge(BridgeImpl.Builder builder) {
        // The base configuration runs first. Listeners then get whatever navigation and progress
        // views exist, which are null unless `buildContent` has already built them.
        super.configBridge(builder);
        builder.addWebViewListener(new WebNavigationListener(mWebNavigation));
        builder.addWebViewListener(new WebProgressBarListener(mWebProgressBar));
        return builder;
    }

    public WebNavigation createNavigationBar() {
        if (mActivity != null) {
            // When `mActivity` is null the previous field value, possibly null, is returned
            // unchanged.
            mWebNavigation = new WebNavigation(mActivity);
        }
        return mWebNavigation;
    }

    public WebProgressBar createProgressBar() {
        if (mActivity != null) {
            mWebProgressBar = new WebProgressBar(mActivity);
            ViewGroup.LayoutParams progressBarLayoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DisplayUtils.dpToPx(mActivity, 2.0F));
            mWebProgressBar.setLayoutParams(progressBarLayoutParams);
        }
        return mWebProgressBar;
    }

    public ViewGroup createStatusBar() {
        if (mActivity != null) {
            mStatusBarView = new LinearLayout(mActivity);
            // A height of zero or less falls back to 24dp, for example 48px at density 2.0.
            int statusBarheight = DisplayUtils.getStatusBarHeight(mActivity);
            if (statusBarheight <= 0) {
                statusBarheight = DisplayUtils.dpToPx(mActivity, 24.0F);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarheight);
            mStatusBarView.setLayoutParams(lp);
        }
        return mStatusBarView;
    }

    public ViewGroup createStatusBarLayout() {
        if (mActivity != null) {
            mStatusBarLayout = new LinearLayout(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mStatusBarLayout.setLayoutParams(params);
            mStatusBarLayout.setOrientation(LinearLayout.VERTICAL);
        }
        return mStatusBarLayout;
    }

    public ViewGroup createWebViewContainerLayout() {
        if (mActivity != null) {
            mWebViewContainerLayout = new LinearLayout(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebViewContainerLayout.setLayoutParams(params);
            mWebViewContainerLayout.setOrientation(LinearLayout.VERTICAL);
        }
        return mWebViewContainerLayout;
    }


    public void hideNavigation(boolean hide) {
        if (mWebNavigation != null)
            mWebNavigation.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideProgressBar(boolean shouldHide) {
        if (mWebProgressBar != null)
            mWebProgressBar.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
    }


    @Override
    public void load(Bundle savedInstanceState) {
        // After the base load, the navigation is bound to `getBridge()` and resized to 42dp, which
        // is 84px at density 2.0. That replaces the default params it got from `addView`.
        // Background and title colour are applied here, not at creation.
        super.load(savedInstanceState);
        if (mWebNavigation != null) {
            mWebNavigation.init(getBridge());
            // 设置 title 布局
            LinearLayout.LayoutParams navigationLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DisplayUtils.dpToPx(mActivity, 42.0F));
            mWebNavigation.setLayoutParams(navigationLayoutParams);
            // set the navigation background color
            mWebNavigation.setBackgroundColor(mNavigationBackground);
            // set the navigation title color
            mWebNavigation.mTitleLabel.setTextColor(mNavigationTitleColor);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The URL loads only when the activity and core both exist and `hasText` accepts the URL,
        // so a null or empty argument loads nothing.
        if (mActivity != null && mWebViewCore != null) {
            if (StringCodec.hasText(mLoadUrl)) {
                // 如果链接有效，则加载 URL
                mWebViewCore.loadUrl(mLoadUrl);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after `super.onCreate` and, by the fragment lifecycle, before the view is built, so
        // the fields are set when `buildContent` reads them.
        handleBundle();
    }

    public void removeProgressBar(ViewGroup layout) {
        Logger2.log(TAG, "removeProgressBar(): ");
        if(layout == null)return;
        View childView;
        // Scans the given layout and removes any `WebProgressBar` child it finds; a null layout is
        // ignored.
        for (int i = 0; i < layout.getChildCount(); i++) {
            childView = layout.getChildAt(i);
            if (childView instanceof WebProgressBar) {
                layout.removeViewAt(i);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
