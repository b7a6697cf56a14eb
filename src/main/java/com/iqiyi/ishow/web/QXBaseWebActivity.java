/*
 * A full-screen activity that hosts a QXWebView. onCreate binds the title bar, web view and the
 * two failure panels, then initView wires the page callbacks, reads a WebIntent and loads its URL,
 * finishing the activity when the URL is missing. updateWebviewStyle switches which view shows:
 * code 1 shows the page, 2 the offline panel and 3 the load-error panel. Reloads come from tapping
 * a panel, notification 2319 or onResume. Subclasses can change behaviour through hooks such as
 * getLoadUrl, shouldOverrideUrlLoading, showShareDialog, isFirstCharge and receivedTitle.
 */
package com.iqiyi.ishow.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.ShareInfo;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.config.Const;
import com.iqiyi.ishow.web.core.QXWebCore;
import com.iqiyi.ishow.web.js.QXJsSpecialUiImpl;
import com.iqiyi.ishow.web.view.QXWebView;

import app.base2.BasePageActivity2;

import device.DeviceUtils;

import app.permission.PermissionHelper;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;

import app.gift3.ViewUtils;

import app.util4.AppUtils;
import app.util4.ToastHelper;

public class QXBaseWebActivity extends BasePageActivity2 implements View.OnClickListener {

    public TextView mTitleView;
    private ImageButton mBackBtn;
    private ImageView mShareBtn;
    public View mTitleLayout;
    public QXWebView mWebView;
    private LinearLayout mWebViewDisconnect;
    private LinearLayout mWebViewError;
    private TextView tvLoaderrDes;
    /**
     * Set when the page configures its share button; otherwise built lazily from the current URL
     * and title on the first share tap.
     */
    public ShareInfo shareInfo;
    /**
     * Last title reported by the page, used to build the default share info.
     */
    public String curTitle;

    /**
     * Set in initView: true if the intent flags it or the isFirstCharge(url) hook returns true.
     */
    public boolean isFirstCharge = false;
    public boolean fromOuter = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionHelper and then to the web view, which may be null if onCreate
        // has not bound it.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mWebView != null)
            mWebView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Notification 2319 reloads the web view's current URL through startLoadWebUrl, so when
        // offline only the toast appears.
        if (id == 2319) {
            if (mWebView != null)
                startLoadWebUrl(mWebView.getLoadUrl());
        }
    }

    @Override
    public void registerNotifications() {
    }

    @Override
    public void unRegisterNotifications() {
    }

    /**
     * When offline this shows a toast and leaves the panels as they are; an empty URL does
     * nothing; otherwise the page view is restored before loading.
     */
    private void startLoadWebUrl(String url) {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastHelper.showLayoutResMessage(R.layout.qiyi_toast_style, R.string.open_gift_pack_network_error);
        } else if (!TextUtils.isEmpty(url)) {
            updateWebviewStyle(1,null);
            mWebView.loadUrl(url);

        }
    }

    /**
     * Needs the views bound in onCreate; with no web view it returns before wiring anything or
     * loading.
     */
    public void initView() {
        if (null == mWebView) {
            return;
        }
        mWebView.setLifecycle(getLifecycle());
        mWebView.initWebViewSetting(this, new QXJsSpecialUiImpl() {
            @Override
            public void DoQXHideThisWeb() {
                super.DoQXHideThisWeb();
                QXBaseWebActivity.this.finish();
            }

            @Override
            public void DoQXRightShareBtnInit(String type, String strJson) {
                super.DoQXRightShareBtnInit(type, strJson);
                // Type "0" hides the share button; any other type shows it and parses the JSON
                // into shareInfo.
                if (TextUtils.equals(type, "0")) {
                    ViewUtils.setVisibilityCompat(mShareBtn, false);
                } else {
                    ViewUtils.setVisibilityCompat(mShareBtn, true);
                    shareInfo = AppUtils.gson.fromJson(strJson, ShareInfo.class);
                }
            }

            @Override
            public void onReceivedTitle(String title) {
                super.onReceivedTitle(title);
                // The hook runs first; curTitle is stored after it.
                receivedTitle(title);
                curTitle = title;
            }

            @Override
            public boolean onShouldOverrideUrlLoading(WebView view, String url) {
                super.onShouldOverrideUrlLoading(view, url);
                // The activity hook decides the result; the value from super is discarded.
                return QXBaseWebActivity.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(Context context, String url, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(context, url, request, error);
                // These checks run in order: offline shows the disconnect panel, but a null
                // request or a main-frame request then switches to the error panel, so the offline
                // panel stays only for sub-resource errors.
                if (!DeviceUtils.isNetworkAvailable(QXBaseWebActivity.this)) {
                    updateWebviewStyle(2,null);
                }
                if(request == null) {
                    updateWebviewStyle(3, error);
                }else {
                    if (request.isForMainFrame()) {
                        updateWebviewStyle(3, error);
                    }
                }
            }
        }, new QXWebView.Builder().setProceedSslError(false).setNeedHandleJsAlert(true).setOpenHardWareAcc(ServiceConfig.getInstance().getConSource().isHardwareAccEnabled()));
        // A missing intent or blank URL closes the activity with nothing loaded.
        WebIntent intent = parseIntent(getIntent(), WebIntent.class);
        if (null == intent || StringUtils.isBlank(intent.getUrl())) {
            finish();
            return;
        }

        // The first-charge flag can come either from the intent or from the URL hook.
        isFirstCharge = intent.isFirst_charge() || isFirstCharge(intent.getUrl());
        fromOuter = intent.isFromOuter();

        //header rule ,url match no_titlebar
        String noTitle = StringUtils.getQueryParam(intent.getUrl(), "no_titlebar");
        // A query such as "?no_titlebar=1" hides the title bar even when the intent asked to show
        // it; any other value leaves the intent's choice.
        if (!StringUtils.isBlank(noTitle) && StringUtils.equalsNullable(noTitle, "1")) {
            intent.setShowTitle(false);
        }

        ViewUtils.setVisibilityCompat(mTitleLayout, intent.isShowTitle());//header rule

        if (!TextUtils.isEmpty(intent.getTitle())) {
            mTitleView.setText(intent.getTitle());
        }

        mBackBtn.setOnClickListener(this);
        mWebViewDisconnect.setOnClickListener(this);
        mWebViewError.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        // Goes through the getLoadUrl hook so subclasses can rewrite the URL before loading.
        startLoadWebUrl(getLoadUrl(intent.getUrl()));
    }

    public String getLoadUrl(String url) {
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view must be found before initView runs, because initView reads these fields
        // without checks.
        setContentView(R.layout.activity_webview);
        mTitleView = (TextView) findViewById(R.id.webview_title);
        mTitleLayout = findViewById(R.id.webview_title_layout);
        mWebView = (QXWebView) findViewById(R.id.webview);
        mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mShareBtn = (ImageView) findViewById(R.id.share_btn);
        mWebViewDisconnect = (LinearLayout) findViewById(R.id.webView_net_disconnect);
        mWebViewError = (LinearLayout) findViewById(R.id.webView_load_error);
        tvLoaderrDes = (TextView) findViewById(R.id.id_loaderr_des);
        initView();
    }

    @Override
    public void findViews() {
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored when no web view is bound.
        if (mWebView == null) return;
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.share_btn) {
            // Falls back to default share data built from the current URL and page title, and
            // keeps it for later taps.
            if (shareInfo == null) {
                shareInfo = QXWebCore.getInstance().getDefaultWebShareInfo(QXBaseWebActivity.this, mWebView.getLoadUrl(), curTitle);
            }
            showShareDialog(shareInfo);
        } else if (v.getId() == R.id.webView_net_disconnect) {
            // Both failure panels retry the web view's current URL.
            startLoadWebUrl(mWebView.getLoadUrl());
        } else if (v.getId() == R.id.webView_load_error) {
            startLoadWebUrl(mWebView.getLoadUrl());
        }
    }

    /**
     * No-op hook for subclasses that show a share dialog.
     */
    public void showShareDialog(ShareInfo shareInfo) {

    }

    /**
     * Its return value is passed back through the web view's URL-override callback; false by
     * default.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void receivedTitle(String title) {
        if (null != mTitleView) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void showGlobalDialog(int what, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) mWebView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Codes: 1 shows the page, 2 the offline panel, 3 the error panel with a description built
     * from error; any other code acts like 1. The error argument is read only for code 3.
     */
    public void updateWebviewStyle(int type,WebResourceError error) {
        switch (type) {
            case 1:
                ViewUtils.setVisibilityCompat(mWebView, true);
                ViewUtils.setVisibilityCompat(mWebViewDisconnect, false);
                ViewUtils.setVisibilityCompat(mWebViewError, false);
                break;
            case 2:
                ViewUtils.setVisibilityCompat(mWebView, false);
                ViewUtils.setVisibilityCompat(mWebViewDisconnect, true);
                ViewUtils.setVisibilityCompat(mWebViewError, false);
                break;
            case 3:
                ViewUtils.setVisibilityCompat(mWebView, false);
                ViewUtils.setVisibilityCompat(mWebViewDisconnect, false);
                ViewUtils.setVisibilityCompat(mWebViewError, true);
                if(null != tvLoaderrDes){
                    tvLoaderrDes.setText(Const.getWebErrDes(error));
                }
                break;
            default:
                ViewUtils.setVisibilityCompat(mWebView, true);
                ViewUtils.setVisibilityCompat(mWebViewDisconnect, false);
                ViewUtils.setVisibilityCompat(mWebViewError, false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!DeviceUtils.isNetworkAvailable(this)) {
            updateWebviewStyle(2,null);
        } else {
            if (mWebView != null && !TextUtils.isEmpty(mWebView.getLoadUrl())) {
                updateWebviewStyle(1,null);
                QXWebCore.updateCookies(this, mWebView.getLoadUrl());
                if (!mWebView.getLoadUrl().contains("weixin://wap/pay") && Const.isCardUrl(mWebView.getLoadUrl())) {
                    mWebView.reload();
                }
            }
        }
    }

    /**
     * Hook for subclasses; the default never marks a URL as first-charge.
     */
    public boolean isFirstCharge(String url) {
        return false;
    }
}
