/*
 * Reports page starts and finishes to the APM adapter as trace enter and leave events, and records
 * each started page URL with UrlTracker.
 */
package app.webview3;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.velreren.baselib.utils.UrlTracker;
import com.velreren.video.QYApmAdapter;
import webclient.BaseWebViewListener;

public class TraceWebViewClient extends BaseWebViewListener {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        QYApmAdapter.traceEnter(view, "");
        UrlTracker.track(url);
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        QYApmAdapter.traceLeave(view, "");
    }
}
