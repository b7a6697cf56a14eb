/*
 * A dialog fragment that shows a QXWebView at the bottom of the screen and loads url. onCreateView
 * inflates the layout, registers for notification 2319, wires the page callbacks, shows an
 * optional loading overlay sized from webLoadParam, then calls startLoadUrl, which loads the page
 * and schedules the close button to appear. Page callbacks can close the dialog, hide the close
 * button or send URLs to ActionRouter; progress of 90 or a finished page removes the overlay.
 * closeDialog dismisses the dialog and notifies OnWebCloseListener. The host activity is forced
 * into portrait, and the dialog dismisses itself in landscape.
 */
package com.iqiyi.ishow.web;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.core.aroute.bean.WebLoadParam;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.js.QXJsSpecialUiImpl;
import com.iqiyi.ishow.web.view.QXWebView;

import app.action.ActionRouter;

import device.DeviceUtils;

import app.base2.BaseDialogFragment;

import androidx.core.graphics.drawable.DrawableCompat;

import crash2.CrashLogger;

import app.notify.AppHelper;
import app.notify.NotificationCenter;

import app.account2.ServiceConfig;

import app.gift3.ViewUtils;

public class QXBaseWebDialog extends BaseDialogFragment implements View.OnClickListener, NotificationCenter.Observer {

    /**
     * Notified on every closeDialog call, even when the dialog was no longer showing.
     */
    public OnWebCloseListener listener;
    public String url;
    public WebLoadParam webLoadParam;
    private QXWebView webview;
    private ImageView webCloseView;
    private View loadView;
    /**
     * Cleared when the page asks to hide the close button, which stops later posts; reset to true
     * in onDestroyView.
     */
    private boolean isShowCloseView = true;
    /**
     * Created once in startLoadUrl and reused, so the same instance can be cancelled later.
     */
    private Runnable showCloseBtnRunnable;

    /**
     * Collects the listener, URL and load parameters and copies them into a new dialog in build.
     */
    public static class Builder {
        public OnWebCloseListener listener;
        public String url;
        public WebLoadParam webLoadParam;

        public Builder setOnWebCloseListener(OnWebCloseListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setWebLoadParam(WebLoadParam webLoadParam) {
            this.webLoadParam = webLoadParam;
            return this;
        }

        public QXBaseWebDialog build() {
            QXBaseWebDialog dialog = new QXBaseWebDialog();
            dialog.url = this.url;
            dialog.webLoadParam = this.webLoadParam;
            dialog.listener = this.listener;
            return dialog;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // An IllegalStateException from showing is swallowed, so the caller gets no signal
            // that the dialog did not appear.
            super.show(manager, tag);
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void findViews(View root) {
    }

    @Override
    public void onClick(View v) {
        // Both the close button and the root content area close the dialog.
        if (v.getId() == R.id.id_dialog_close_web || v.getId() == R.id.content) {
            closeDialog();
        }
    }

    private void closeDialog() {
        // The dialog is dismissed only while it is showing, but the listener is called either way.
        if (getDialog() != null && getDialog().isShowing()) dismissAllowingStateLoss();
        if (null != listener) listener.onWebClose();
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams dialogParams) {
        //设置dialog显示在底部
        dialogParams.gravity = Gravity.BOTTOM;
        // Spans the full width and wraps its content in height.
        dialogParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating to landscape dismisses a dialog that is showing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getShowsDialog()) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Forces the host activity into portrait; any exception here, for example with no
            // activity attached, is only printed.
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.Dialog_NoTitle_No_Dim_Web_NoAnim);
        // A dialog created while already in landscape is dismissed at once.
        if (getContext() != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getShowsDialog())
                dismissAllowingStateLoss();

        }
        CrashLogger.logExtraInfo("QXBaseWebDialog:==>onCreate|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_web, container, false);
        webview = root.findViewById(R.id.id_dialog_webview);
        webCloseView = root.findViewById(R.id.id_dialog_close_web);
        loadView = root.findViewById(R.id.id_web_load_container);
        webCloseView.setVisibility(View.GONE);
        webCloseView.setOnClickListener(this);
        root.findViewById(R.id.content).setOnClickListener(this);
        // Paired with removeObserver in onDestroyView, so reload notifications arrive only while
        // the view exists.
        NotificationCenter.getInstance().addObserver(this, 2319);
        webview.setLifecycle(getLifecycle());
        webview.initWebViewSetting(getContext(), new QXJsSpecialUiImpl() {
            @Override
            public void DoQXHideThisWeb() {
                super.DoQXHideThisWeb();
                closeDialog();
            }

            @Override
            public void DoQXHideCoverWebCloseBtn() {
                super.DoQXHideCoverWebCloseBtn();
                // Clearing the flag stops future posts, cancel drops the one already pending, and
                // the button is hidden now.
                isShowCloseView = false;
                AppHelper.cancel(showCloseBtnRunnable);
                ViewUtils.setVisibilityCompat(webCloseView, false);
            }

            @Override
            public boolean onShouldOverrideUrlLoading(WebView webView, String url) {
                // URLs with this scheme prefix are consumed with no action; any other URL goes to
                // ActionRouter, whose boolean is returned.
                if (url.startsWith("melmetor://com.iqiyi.qixu/page/")) {
                    return true;
                } else
                    return ActionRouter.getInstance().handleAction(webView == null ? null : webView.getContext(), url, null);
            }

            @Override
            public void onReceivedError(Context context, String url, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(context, url, request, error);
                // Only main-frame failures close the dialog; failed sub-resources leave it open.
                if(request.isForMainFrame()) {
                    closeDialog();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The overlay is removed once progress reaches 90, before the page fully finishes.
                if (newProgress >= 90) {
                    hideLoadingView();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingView();
            }


        }, new QXWebView.Builder().setBackgroundColorEnable(true).setOpenHardWareAcc(ServiceConfig.getInstance().getConSource().isHardwareAccEnabled()));
        // The overlay is set up before loading starts, so it covers the page from the first frame.
        updateLoadView();
        startLoadUrl(url);
        CrashLogger.logExtraInfo("QXBaseWebDialog:==>onCreateView|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
        return root;
    }

    /**
     * Creates the close-button runnable once and reuses it, and shows the close button 3000 ms
     * later unless the page has hidden it. Before onCreateView the web view is null and nothing
     * loads.
     */
    public void startLoadUrl(String url) {
        if (null == showCloseBtnRunnable) {
            showCloseBtnRunnable = new Runnable() {
                @Override
                public void run() {
                    // The button is shown only while the fragment still acts as a dialog.
                    if (getShowsDialog()) {
                        ViewUtils.setVisibilityCompat(webCloseView, true);
                    }
                }
            };
        }
        if (isShowCloseView) AppHelper.postWithDelay(showCloseBtnRunnable, 3000L);

        if (null != webview)
            webview.loadUrl(url);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flag lets a recreated view schedule the close button again; cancelling
        // keeps the runnable from touching a destroyed view.
        isShowCloseView = true;
        if (null != showCloseBtnRunnable) AppHelper.cancel(showCloseBtnRunnable);
        CrashLogger.logExtraInfo("QXBaseWebDialog:==>onDestroyView|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));

        NotificationCenter.getInstance().removeObserver(this, 2319);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CrashLogger.logExtraInfo("QXBaseWebDialog:==>onDetach|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
    }

    @Override
    public void onPause() {
        super.onPause();
        CrashLogger.logExtraInfo("QXBaseWebDialog:==>onPause|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
    }


    @Override
    public void onResume() {
        super.onResume();
        CrashLogger.logExtraInfo("QXBaseWebDialog:==>onResume|URL=" + (TextUtils.isEmpty(url) ? "undefined" : url));
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Reloads through startLoadUrl, so the close-button timer is posted again.
        if (id == 2319) {
            startLoadUrl(url);
        }
    }

    /**
     * Does nothing when there is no overlay or it is already hidden; otherwise it stops the
     * spinner before hiding the overlay.
     */
    private void hideLoadingView() {
        if (null == loadView) return;
        if (loadView.getVisibility() != View.VISIBLE) return;
        ImageView animationImageView = loadView.findViewById(R.id.id_web_load_imageview);
        animationImageView.clearAnimation();
        ViewUtils.setVisibilityCompat(loadView, false);
    }

    private void updateLoadView() {
        if (null == loadView) return;
        // With no parameters or a ratio of 0 or less, the overlay is hidden and no spinner starts.
        if (null == webLoadParam || webLoadParam.gethRatio() <= 0.0) {
            hideLoadingView();
            return;
        }
        // 根据高度占比调整布局高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadView.getLayoutParams();
        // Height is screen width × ratio, clamped to [0, screen height]. Example: width 1080 and
        // ratio 1.2 give 1296; with ratio 2.0 the 2160 result is clamped to a 2000 screen height.
        params.height = (int) Math.max(0, Math.min(DeviceUtils.getScreenWidth() * webLoadParam.gethRatio(), DeviceUtils.getScreenHeight()));
        loadView.setLayoutParams(params);
        // 开始旋转
        ImageView animationImageView = loadView.findViewById(R.id.id_web_load_imageview);
        Animation rotationAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_web_loading);
        LinearInterpolator lin = new LinearInterpolator();
        rotationAnim.setInterpolator(lin);
        // The spinner is tinted with loadingColor, or white when that color cannot be parsed.
        animationImageView.setImageDrawable(tintDrawable(getContext().getResources().getDrawable(R.drawable.ic_web_load),
                ColorStateList.valueOf(StringUtils.parseColorOrDefault(webLoadParam.getLoadingColor(), 0xffffffff))));
        animationImageView.startAnimation(rotationAnim);
        // 背景色
        int loadingViewBgColor = StringUtils.parseColorOrDefault(webLoadParam.getBgColor(), 0xff333333);
        loadView.setBackgroundColor(loadingViewBgColor);
        // 显示加载动画
        ViewUtils.setVisibilityCompat(loadView, true);
        //页面出现动画
        if (webLoadParam != null) {
            // The slide-in animation runs on the overlay only when getSlideInUp() is 1.
            if (webLoadParam.getSlideInUp() == 1) {
                loadView.clearAnimation();
                loadView.startAnimation(
                        AnimationUtils.loadAnimation(getContext(), R.anim.anim_translate_alpha_bottom_show)
                );
            }
        }
    }

    /**
     * The tint goes on the wrapped drawable through DrawableCompat, so callers must use the
     * returned wrapper, not the original.
     */
    private Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        return wrappedDrawable;
    }

    /**
     * Called by closeDialog each time the dialog is closed by the user or the page.
     */
    public interface OnWebCloseListener {
        void onWebClose();
    }

}
