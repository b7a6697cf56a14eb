package interceptor;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import app.webview3.HttpsReplaceInterceptor;
import app.webview3.ImageCaptureInterceptor;
import webclient.RequestInterceptor;
import webclient.WebRequest;
import webview.bridge.BridgeAware;
import webview.bridge.WebBridge;

/**
 * The web pages' request interceptors in one: each request goes to the https replacement, then to
 * the image capture; the first answer wins, and none lets the network answer.
 */
public class H5RequestInterceptor implements RequestInterceptor, BridgeAware {

    public final List<RequestInterceptor> interceptors =
            Arrays.<RequestInterceptor>asList(new HttpsReplaceInterceptor(), new ImageCaptureInterceptor());

    @Override
    public WebResourceResponse intercept(WebView view, WebRequest request) {
        for (RequestInterceptor interceptor : interceptors) {
            WebResourceResponse response = interceptor.intercept(view, request);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    @Override
    public void setBridge(WebBridge bridge) {
        for (RequestInterceptor interceptor : interceptors) {
            if (interceptor instanceof BridgeAware) {
                ((BridgeAware) interceptor).setBridge(bridge);
            }
        }
    }
}
