package com.iqiyi.hcim.utils.http;

import android.os.Bundle;

import com.iqiyi.hcim.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking HTTP calls of the IM SDK's services. A call that fails (no connection, a status of 400
 * or more) returns null; the callers then fall back to an empty result.
 */
public final class ImHttpIpv6Utils {
    private static final int TIMEOUT_MILLIS = 15000;

    private ImHttpIpv6Utils() {
    }

    /** The params as a query after the URL, values URL-encoded; null values are left out. */
    public static String appendParams(String url, Bundle params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            try {
                sb.append(sep).append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            sep = '&';
        }
        return sb.toString();
    }

    public static String doGetRequestForString(String url) {
        return request("GET", url, null, null);
    }

    /** POSTs the JSON body to the URL with the params as its query. */
    public static String doPostJsonRequest(String url, Bundle params, String json) {
        return request("POST", appendParams(url, params), "application/json; charset=utf-8",
                json == null ? new byte[0] : json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String request(String method, String url, String contentType, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            if (conn.getResponseCode() >= 400) {
                L.w("[ImHttp] " + method + " failed, code: " + conn.getResponseCode());
                return null;
            }
            return readAll(conn.getInputStream());
        } catch (Exception e) {
            L.w("[ImHttp] " + method + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
