/*
 * Bundles an OkHttp request with its app-level request so another component can inspect and edit
 * them. Method, url and uri are captured when the object is bound. The headers, query and body
 * maps are public fields that this class never fills, so callers read back whatever was put there.
 * POST parameters are copied lazily and cached until the next bind.
 */
package app.net.config;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Add Request Info for easier request modification.
 **/
public class RequestInfo {
    public String url;
    public String method;
    public Map<String, String> headers;
    public Map<String, String> queryParams, cachedQuery;
    public Map<String, String> bodyParams, cachedBody;
    public Map<String, String> postParams;
    public Uri uri;

    public Request okRequest;
    public org.velreren.net.Request request;

    public RequestInfo(Request okRequest, org.velreren.net.Request request) {
        bind(okRequest, request);
    }

    /**
     * Always returns a new, non-null map. It is empty unless the method is POST and the params are
     * non-null.
     */
    public final Map<String, String> buildPostParams(org.velreren.net.Request request) {
        Map<String, String> params = new HashMap<>();
        if (request.getMethod().equals(org.velreren.net.Request.Method.POST) && request.getParams() != null) {
            params.putAll(request.getParams());
        }
        return params;
    }

    /**
     * Built once per bind, and the caller receives a read-only view over the cached copy.
     */
    public Map<String, String> getPostParams() {
        if (postParams == null) {
            postParams = buildPostParams(request);
        }
        return Collections.unmodifiableMap(postParams);
    }

    /**
     * Rebinding resets the cached POST params but leaves headers, queryParams and bodyParams as
     * they were.
     */
    public final void bind(Request okRequest, org.velreren.net.Request request) {
        this.okRequest = okRequest;
        this.request = request;

        this.url = okRequest.url().toString();
        this.uri = Uri.parse(url);
        this.method = okRequest.method();

        this.cachedQuery = null;
        this.cachedBody = null;

        this.postParams = null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public String getUrl() {
        return url;
    }
}
