/*
 * Answers requests for the known JS bridge SDK script URLs with a local copy. The copy comes from
 * the first jssdk bundle with a non-empty path when the bundled-SDK switch is on and that file
 * exists, and otherwise from the webview.js asset; either way permissive CORS headers are attached
 * to the response.
 */
package app.webview3;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.bundle.BundleManager;
import provider.BundleItem;
import com.velreren.baselib.utils.StringCodec;
import org.velreren.basecore.utils.ExceptionUtils;
import webclient.RequestInterceptor;
import webclient.WebRequest;
import weblog.Logger2;
import webswitch.WebSwitches;
import webview.bridge.BridgeAware;
import webview.bridge.WebBridge;

//本地js sdk接管
public class LocalJsSdkInterceptor implements RequestInterceptor, BridgeAware {
    private static final String TAG = "LocalJsSdkInterceptor";
    public WebBridge bridge;

    @Override
    public WebResourceResponse intercept(WebView view, WebRequest request) {
        String orignUrl = StringCodec.emptyIfNull(request.getUrl());
        // The context is read before the URL check, so bridge must be set before any request
        // reaches this interceptor.
        Context context = bridge.getContext();
        WebResourceResponse response = null;
        if (orignUrl.contains("statics-web.example/common/jssdk/jsBridge")
                || orignUrl.contains("static.example/js/common/jsBridge")
                || orignUrl.contains("static-d.example/webplatform/jssdk/bridge")) {
            try {
                //动态库
                String jsSdkPath = "";
                if (WebSwitches.useBundledJsSdk()) {
                    try {
                        // A failed bundle query is only printed; jsSdkPath stays empty and the
                        // asset copy is served.
                        List<BundleItem> bundles = BundleManager.getInstance(context).query("webview", "jssdk");
                        if (bundles != null && !bundles.isEmpty()) {
                            for (BundleItem entry : bundles) {
                                if (StringCodec.isNotEmpty(entry.getPath())) {
                                    jsSdkPath = entry.getPath();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
                // A bundle path whose file does not exist also falls back to the asset.
                if (StringCodec.isNotEmpty(jsSdkPath) && new File(jsSdkPath).exists()) {
                    response = new WebResourceResponse("application/x-javascript", "utf-8", new FileInputStream(jsSdkPath));
                } else {
                    response = new WebResourceResponse("application/x-javascript", "utf-8", context.getAssets().open("webview.js"));
                }
                HashMap<String, String> responseHeaders = new HashMap<>();
                responseHeaders.put("Access-Control-Allow-Origin", "*");
                responseHeaders.put("access-control-allow-headers", "*");
                responseHeaders.put("access-control-expose-headers", "Content-Length");
                response.setResponseHeaders(responseHeaders);
            } catch (IOException e) {
                Logger2.error(TAG, "intercept fail");
            }
        }
        return response;
    }

    @Override
    public void setBridge(WebBridge bridge) {
        this.bridge = bridge;
    }

}
