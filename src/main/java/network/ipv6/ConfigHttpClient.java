/*
 * Fetches a config URL as a String through HttpRequest after addCommonParams fills in the package
 * name, app version, OS release and device model and buildUrl joins them on as a query string. The
 * outcome goes to the ResponseCallback; when that is null, the result is dropped.
 */
package network.ipv6;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import network.HttpRequest;
import network.HttpResponseListener;
import app.util5.PackageUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ConfigHttpClient implements ConfigFetcher {
    public Context context;

    public ConfigHttpClient(Context context) {
        this.context = context;
    }

    @Override
    public void fetch(String url,  final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        new HttpRequest.RequestBuilder<String>()
                .url(buildUrl(url, params))
                .responseType(String.class)
                .build()
                .sendRequest(new HttpResponseListener<String>() {
                    @Override
                    public void onFailure(Exception ex) {
                        if (callback != null) {
                            callback.onFailure(ex);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    public String buildUrl(String url, Map<String, String> params) {
        String querys = "";
        if (params != null) {
            // HashMap order decides the parameter order, and values are joined without encoding;
            // only dev_os and dev_ua arrive encoded, from addCommonParams.
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    querys += key + "=" + params.get(key) + "&";
                }
            }
            // Drops the trailing ampersand, so for example {pkg=a, app_v=1} gives "pkg=a&app_v=1"
            // rather than "pkg=a&app_v=1&".
            int index = querys.lastIndexOf("&");
            if (index >= 0 && (index + 1) == querys.length()) {
                querys = querys.substring(0, index);
            }
        }
        // An empty query or url leaves url unchanged; with query q, "h/p" becomes "h/p?q",
        // "h/p?x=1" becomes "h/p?x=1&q", and a url already ending in ? or & gets q directly.
        if (!TextUtils.isEmpty(querys) && !TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (url.endsWith("?") ||url.endsWith("&")) {
                    url += querys;
                } else {
                    url += "&" + querys;
                }
            } else {
                url += "?" + querys;
            }
        }
        return url;
    }

    /**
     * 增加网络请求公共参数
     */
    public void addCommonParams(Map<String, String> params) {
        if (params != null) {
            params.put("pkg",context.getPackageName());
            params.put("app_v", PackageUtils.getAppVersionName(context));
            // Encoded because buildUrl joins values raw and the release or model string can hold
            // spaces; pkg and app_v go in as given.
            params.put("dev_os", URLEncoder.encode(Build.VERSION.RELEASE));
            params.put("dev_ua", URLEncoder.encode(Build.MODEL));
        }
    }
}
