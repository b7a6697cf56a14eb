/*
 * Shows a web payment page in a WebView and turns its redirect to a custom return scheme into a
 * payment result. newInstance stores the payment type and URL as arguments, and onViewCreated
 * reads them back and calls initWebView. initWebView configures the view, installs a client and
 * loads the URL. The client toggles a loading overlay, routes return-scheme URLs to
 * handlePayReturn and shows an error text when loading fails.
 */
package app.h5pay;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.payment.R;

import base.PayBaseFragment;

import dispatch.PayDispatcher;

import log2.LogUtils2;

import payutil.WebNavigator;

public class H5PayFragment extends PayBaseFragment {
    public RelativeLayout loadingView;
    public TextView loadingText;
    public String payType;
    public String payUrl;
    public WebView webView;

    /**
     * param1 is stored as the payment type and param2 under "data", which onViewCreated reads back
     * as the URL to load, so param2 must be that URL.
     */
    public static H5PayFragment newInstance(String param1, String param2) {
        H5PayFragment fragment = new H5PayFragment();
        Bundle args = new Bundle();
        args.putString("payType", param1);
        args.putString("data", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public H5PayFragment() {
        this.loadingView = null;
        this.payUrl = null;
    }

    @Override
    public void onBack() {
        generatePayViewModelFactory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before super.onViewCreated and before any argument is read. getArguments() is
        // dereferenced directly, so the fragment must be built through newInstance or otherwise be
        // given arguments.
        WebNavigator.prepare(this.hostActivity);
        super.onViewCreated(view, savedInstanceState);
        this.payUrl = getArguments().getString("data");
        this.payType = getArguments().getString("payType");
        initWebView();
    }

    /**
     * Acts only on the custom return scheme, and a null URI or any other scheme is ignored.
     * orderId wins over orderCode, so payresult=A00000 with only orderCode=77 dispatches "77",
     * while any other payresult dispatches an empty string. In both cases the host activity is
     * then finished, unless it is already gone or finishing.
     */
    public final void handlePayReturn(Uri data) {
        String orderId;
        if (data != null && "iqiyi-phone".equals(data.getScheme())) {
            String orderId2 = data.getQueryParameter("orderId");
            String payresult = data.getQueryParameter("payresult");
            String orderCode = data.getQueryParameter("orderCode");
            if ("A00000".equals(payresult)) {
                if (orderId2 != null) {
                    orderId = orderId2;
                } else {
                    orderId = orderCode;
                }
                PayDispatcher.dispatchResult(orderId);
            } else {
                PayDispatcher.dispatchResult("");
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_h5_fragment, container, false);
    }

    public final void initWebView() {
        this.loadingText = (TextView) getActivity().findViewById(R.id.text_loading);
        this.loadingView = (RelativeLayout) getActivity().findViewById(R.id.loadingview);
        WebView webView = (WebView) getActivity().findViewById(R.id.webview_baifubao);
        this.webView = webView;
        WebSettings setting = this.webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(false);
        setting.setSavePassword(false);
        setting.setSaveFormData(false);
        setting.setLoadWithOverviewMode(true);
        this.webView.setScrollBarStyle(33554432);
        this.webView.requestFocusFromTouch();
        // Must follow the assignment of this.webView, since appendUserAgent reads it.
        appendUserAgent();
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                H5PayFragment.this.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                H5PayFragment.this.loadingView.setVisibility(View.VISIBLE);
            }

            // Always returns true, so the WebView never navigates by itself. Return-scheme URLs go
            // to handlePayReturn and are never loaded, while every other URL is loaded explicitly
            // into the same view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils2.logWarning("H5PayFragment", "shouldOverrideUrlLoading = ", url);
                Uri uri = Uri.parse(url);
                if ("iqiyi-phone".equals(uri.getScheme())) {
                    H5PayFragment.this.handlePayReturn(uri);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                WebNavigator.handleSslError(H5PayFragment.this.getActivity(), handler);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Does nothing when isUiSafe is false. Otherwise the error text replaces the
                // WebView, which is stopped and hidden.
                if (H5PayFragment.this.isUiSafe()) {
                    H5PayFragment.this.loadingText.setText(H5PayFragment.this.getString(R.string.toast_account_vip_net_failure));
                    H5PayFragment.this.loadingText.setVisibility(View.VISIBLE);
                    view.stopLoading();
                    view.setVisibility(View.GONE);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        // Loading starts only after the client is installed, so the first page already triggers
        // the overlay callbacks.
        this.webView.loadUrl(this.payUrl);
    }

    /**
     * Picks one of two app labels, depending on whether the running package name equals the
     * literal with its underscores replaced by dots. It then appends that label and the installed
     * versionName to the existing user agent. Any failure, such as a package lookup error, is
     * logged and leaves the user agent unchanged.
     */
    public final void appendUserAgent() {
        String currentPackageName;
        String packagePPS = "com_velreren_video".replaceAll("_", ".");
        if (getActivity().getPackageName().equals(packagePPS)) {
            currentPackageName = "iqiyi";
        } else {
            currentPackageName = "pps";
        }
        try {
            String currentVersionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            String userAgent = this.webView.getSettings().getUserAgentString();
            this.webView.getSettings().setUserAgentString(userAgent + " IqiyiApp/" + currentPackageName + " IqiyiVersion/" + currentVersionName);
        } catch (Throwable e) {
            LogUtils2.logThrowable(e);
        }
    }
}
