package webclient;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Hears a web container's page: the container's web view and chrome clients hand each event to
 * every listener in the order they were added. Each method does nothing here.
 */
public abstract class BaseWebViewListener {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageLoaded(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedError(WebView view, WebRequest request, WebError error) {
    }

    public void onReceivedHttpError(WebView view, WebRequest request, WebResourceResponse errorResponse) {
    }
}
