package org.velreren.android.video.ui.account.inspection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The passport's web pages (slide check, captcha, account management): the page at H5URL under
 * the title H5TITLE. A check page hands its result token to the app through the "PassportJs"
 * bridge; the activity then finishes with RESULT_OK and that token.
 */
public class PWebViewActivity extends Activity {

    public static final String KEY_TYPE = "H5TYPE";
    public static final String KEY_URL = "H5URL";
    public static final String KEY_TITLE = "H5TITLE";
    public static final String KEY_TOKEN = "token";

    private WebView mWebView;

    public static void start(Activity activity, String url) {
        start(activity, url, 0, "");
    }

    public static void start(Activity activity, String url, int type, String title) {
        Intent intent = new Intent(activity, PWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(KEY_TITLE));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new Bridge(), "PassportJs");
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        String url = getIntent().getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    void finishWithToken(String token) {
        setResult(RESULT_OK, new Intent().putExtra(KEY_TOKEN, token));
        finish();
    }

    final class Bridge {
        @JavascriptInterface
        public void onVerifyResult(final String token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishWithToken(token);
                }
            });
        }
    }
}
