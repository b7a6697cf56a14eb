package verify;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.passportsdk.thirdparty.EzWebView;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import activity.PassportSession;
import app.api.PassportApi;
import app.pagestack.AccountPageFragment;
import login.LoginManager;

import org.velreren.android.video.ui.account.R;

/**
 * The check of a new device on the passport's web page, after a sign-in answered P00803: the page
 * gets that sign-in's token (the session's auth cookie) and account (the h5 token). When the check
 * is done it goes to the result address, whose "code" is "A00000" for a verified device; the page
 * then says so and goes back, where the user signs in again.
 */
public class VerifyDeviceH5Page extends AccountPageFragment {
    public static final String VERIFY_URL = PassportApi.BASE_URL + "secure/verify_device_page.action";
    public static final String RESULT_PATH = "/apis/secure/verify_device_result.action";

    public EzWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new EzWebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String token = PassportSession.getInstance().getAuthCookie();
        String account = LoginManager.getInstance().getH5TokenValue();
        webView.loadUrl(Uri.parse(VERIFY_URL).buildUpon()
                .appendQueryParameter("token", token == null ? "" : token)
                .appendQueryParameter("account", account == null ? "" : account)
                .build().toString());
    }

    @Override
    public String getRpage() {
        return "verify_device_h5";
    }

    /** True when the address is the check's result, which is reported instead of loaded. */
    public boolean handleUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getPath() == null || !uri.getPath().endsWith(RESULT_PATH)) {
            return false;
        }
        boolean verified = "A00000".equals(uri.getQueryParameter("code"));
        ToastUtils2.showCenterToast(activity, getString(verified ? R.string.psdk_verify_device_h5_success : R.string.psdk_verify_device_h5_fail));
        activity.sendBackKey();
        return true;
    }
}
