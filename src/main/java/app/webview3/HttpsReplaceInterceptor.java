/*
 * Answers requests for two specific hosts by refetching them through a rewritten URL and handing
 * the body back to the WebView. intercept applies two filters in order: the URI host must be a key
 * in the domain list map from HttpsDomainHelper, and the full URL must contain one of the two host
 * strings; only then does fetchHttpsResponse build and run a GET request for the URL returned by
 * HttpsDomainHelper.replaceToHttps.
 */
package app.webview3;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.util.Map;

import response.HttpResponse;
import org.velreren.basecore.widget.commonwebview.dns.HttpsDomainHelper;
import org.velreren.net.Request;
import webclient.RequestInterceptor;
import webclient.WebRequest;
import weblog.Logger2;

public class HttpsReplaceInterceptor implements RequestInterceptor {

    @Override
    public WebResourceResponse intercept(WebView view, WebRequest request) {
        Uri uri = Uri.parse(request.getUrl());
        if (!shouldReplaceToHttps(uri)) {
            return null;
        }

        if (isReplaceTarget(uri)) {
            return fetchHttpsResponse(view, request.getWebResourceRequest());
        }

        return null;
    }

    public static boolean isReplaceTarget(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (uri.toString().contains("msg.video-host.example") || uri.toString().contains("msg.stats-host.example")) {
            return true;
        }
        return false;
    }

    public static boolean shouldReplaceToHttps(Uri url) {
        Logger2.debug("OemRequestReplaceInterceptor", "shouldReplaceHostToHttps： ", url);
        if (url == null) {
            return false;
        }
        Map<?, ?> stringStringMap = HttpsDomainHelper.getInstance().getDomainListMap();
        if (stringStringMap.containsKey(url.getHost())) {
            return true;
        }
        return false;
    }

    /**
     * Being public and static, it repeats the host-string check itself rather than relying on the
     * filters in intercept.
     */
    public static WebResourceResponse fetchHttpsResponse(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();

        if (uri == null) {
            return null;
        }
        String urlPath = uri.toString();
        if (!urlPath.contains("msg.video-host.example") && !urlPath.contains("msg.stats-host.example")) {
            return null;
        }
        urlPath = HttpsDomainHelper.replaceToHttps(urlPath);
        Request.Builder<String> requestBuilder = new Request.Builder<String>();
        requestBuilder = requestBuilder.method(Request.Method.GET).url(urlPath);
        Request<String> httpsRequest = requestBuilder.build(String.class);
        // The call returns the response directly, so the caller waits for the whole fetch to
        // finish.
        HttpResponse<String> httpResponse = httpsRequest.execute();
        String httpsContent = null;
        if (httpResponse != null && httpResponse.result != null) {
            httpsContent = httpResponse.result != null ? String.valueOf(httpResponse.result) : "";
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(httpsContent.getBytes());
            return new WebResourceResponse("*/*", "UTF-8", byteInputStream);
        }
        return null;
    }
}
