/*
 * intercept filters by a non-empty last path segment, AbstractMessageViewHolder.shouldCaptureImage
 * and the file extension, then openCaptureStream builds the new URL, opens the connection and
 * returns its stream. The Referer sent with it is the bridge's current URL, available once
 * setBridge has been called.
 */
package app.webview3;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import app.webview.AbstractMessageViewHolder;
import com.velreren.baselib.utils.StringCodec;
import webclient.RequestInterceptor;
import webclient.WebRequest;
import weblog.Logger2;
import webview.bridge.BridgeAware;
import webview.bridge.WebBridge;

// Reloads jpg/png resources with a caplist parameter and serves them with CORS headers
public class ImageCaptureInterceptor implements RequestInterceptor, BridgeAware {
    public WebBridge bridge;

    @Override
    public WebResourceResponse intercept(WebView view, WebRequest request) {
        WebResourceResponse response = null;
        String url = request.getUrl();
        Uri uri = Uri.parse(url);
        String path = uri.getLastPathSegment();
        if (!StringCodec.isEmpty(path)) {
            if (!AbstractMessageViewHolder.shouldCaptureImage(url)) {
                return null;
            }
            // Both the path segment and the whole URL must end in .jpg, so a URL with a query
            // string or fragment after the file name is not taken over and null is returned.
            if (path.endsWith(".jpg") && uri.toString().endsWith(".jpg")) {
                InputStream stream = openCaptureStream(request, "jpg");
                // If the refetch fails the stream is null and no response is built, so the method
                // returns null.
                if (stream != null) {
                    response = new WebResourceResponse("image/jpeg", "utf-8", stream);
                    HashMap<String, String> responseHeaders = new HashMap();
                    responseHeaders.put("Access-Control-Allow-Origin", "*");
                    responseHeaders.put("access-control-allow-headers", "*");
                    responseHeaders.put("access-control-expose-headers", "Content-Length");
                    response.setResponseHeaders(responseHeaders);
                }
            } else if (path.endsWith(".png") && uri.toString().endsWith(".png")) {
                Logger2.verbose("ImgCapListInterceptor", uri.toString());
                InputStream stream = openCaptureStream(request, "png");
                if (stream != null) {
                    response = new WebResourceResponse("image/png", "utf-8", stream);
                    HashMap<String, String> responseHeaders = new HashMap();
                    responseHeaders.put("Access-Control-Allow-Origin", "*");
                    responseHeaders.put("access-control-allow-headers", "*");
                    responseHeaders.put("access-control-expose-headers", "Content-Length");
                    response.setResponseHeaders(responseHeaders);
                }
            }
        }
        return response;
    }

    public final InputStream openCaptureStream(WebRequest request, String type) {
        InputStream is = null;
        try {
            String postUrl;
            URL url;
            if (request.getUrl().contains("?")) {
                postUrl = request.getUrl() + "&caplist=" + type+",webp";
                url = new URL(postUrl);
            } else {
                postUrl = request.getUrl() + "?caplist=" + type+",webp";
                url = new URL(postUrl);
            }
            URLConnection urlConnection = url.openConnection();
            if (bridge != null) {
                urlConnection.setRequestProperty("Referer", bridge.getUrl());
            }
            is = urlConnection.getInputStream();
        } catch (IOException e) {
            // An IOException from building or opening the URL is printed and leaves is null, which
            // intercept treats as no response.
            e.printStackTrace();
        }
        return is;
    }

    @Override
    public void setBridge(WebBridge bridge) {
        this.bridge = bridge;
    }

}
