package webclient;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/** Decides on a web page's SSL error: proceed or cancel through the handler. */
public interface SslErrorListener {

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
