package com.velreren.financesdk.forpay.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import webview2.PayChromeClient;
import webview2.PayWebViewClient;

/**
 * The pay pages' web page (agreements, a bank's sign page): loads the "url" extra, with the "title"
 * extra in its title bar (the page's own title replaces it once loaded) unless "show_title_bar" is
 * false.
 */
public class PayWebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_TITLE_BAR = "show_title_bar";

    public TextView titleView;
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_pay_webview_activity);
        titleView = (TextView) findViewById(R.id.pay_web_title);
        progressBar = (ProgressBar) findViewById(R.id.pay_web_progress);
        webView = (WebView) findViewById(R.id.pay_web_view);
        findViewById(R.id.pay_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        boolean showTitleBar = getIntent().getBooleanExtra(EXTRA_SHOW_TITLE_BAR, true);
        findViewById(R.id.pay_web_title_bar).setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitleText(title == null ? "" : title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PayWebViewClient(this));
        webView.setWebChromeClient(new PayChromeClient(this, !showTitleBar));
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** The page's load progress moved on: the bar shows it until the page is complete. */
    public void onPageUpdated() {
        int progress = webView.getProgress();
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
