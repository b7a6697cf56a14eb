package webclient;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/** May answer a web page's request itself; null lets the next interceptor, then the network, answer. */
public interface RequestInterceptor {

    WebResourceResponse intercept(WebView view, WebRequest request);
}
