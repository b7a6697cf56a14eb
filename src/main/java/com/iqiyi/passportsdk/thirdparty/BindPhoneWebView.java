package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.api.PassportApi;
import app2.VipUtil;

/**
 * The passport's phone-binding page in a web view. The page runs the whole bind; when it is done
 * it goes to the bind result address, whose "code" is "A00000" for a bound phone: the view then
 * tells its listener and loads nothing more.
 */
public class BindPhoneWebView extends EzWebView {
    public static final String BIND_URL = PassportApi.BASE_URL + "phone/bind_page.action";
    public static final String RESULT_PATH = "/apis/phone/bind_result.action";

    public interface BindResultListener {
        void onBindResult(boolean success);
    }

    public BindResultListener bindResultListener;

    public BindPhoneWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
    }

    public void setBindResultListener(BindResultListener listener) {
        this.bindResultListener = listener;
    }

    public void startBind() {
        String authCookie = VipUtil.getAuthCookie();
        loadUrl(Uri.parse(BIND_URL).buildUpon()
                .appendQueryParameter("authcookie", authCookie == null ? "" : authCookie)
                .build().toString());
    }

    /** True when the address is the bind result, which is reported instead of loaded. */
    public boolean handleUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getPath() == null || !uri.getPath().endsWith(RESULT_PATH)) {
            return false;
        }
        if (bindResultListener != null) {
            bindResultListener.onBindResult("A00000".equals(uri.getQueryParameter("code")));
        }
        return true;
    }
}
