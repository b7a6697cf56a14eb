/*
 * Holds one HTTP request's settings and converts them into a Request for the lower-level library
 * that performs the call. A HttpRequestBuilder collects the URL, method, headers, body, tag,
 * client and callbacks; build2 copies them into an HttpRequest, and toBuilder copies them back.
 * execute5 turns the request into a Request through toRequestBuilder, merging in the owning
 * client's timeouts and transport flags, then runs it and returns its response. The callback field
 * is not used here; HttpClient2.enqueue reads it to report results.
 */
package net.vellano;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.net.perf.ResultListener;
import app.payload.PayloadSpec;

import okhttp3.HttpUrl;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;

import response.HttpResponse;

/**
 * An HTTP request.
 *
 * Configuration settings specific to a request should be set via the {@link HttpRequest.HttpRequestBuilder}
 * Timeouts set in {@link HttpClient2} apply to all its requests.
 *
 *
 * @see HttpClient2 client configuration and scheduling.
 * @see HttpClient2.HttpClientBuilder
 * @see HttpRequest.HttpRequestBuilder
 *
 */
public class HttpRequest {

    public HttpUrl url;

    public Request.Method method;

    public Map<String, String> headers;

    public PayloadSpec body;

    public String tag;

    public HttpClient2 client;

    /**
     * Null unless set; when present it is handed to the Request builder to receive performance
     * data.
     */
    public ResultListener perfCallback = null;

    public IHttpCallback callback;





    /**
     * Fields are copied by reference, so the header map is the same object the builder holds;
     * later addHeader or removeHeader calls on that builder also change this request's headers.
     */
    public HttpRequest(HttpRequest.HttpRequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        this.tag = builder.tag;
        this.client = builder.client;
        this.perfCallback = HttpRequest.HttpRequestBuilder.getPerfCallback(builder);
        this.callback = HttpRequest.HttpRequestBuilder.getCallback(builder);
    }



    public Request.Builder<InputStream> toRequestBuilder() {

        // Both the client and the URL are required, because timeouts and flags come from the
        // client; if either is missing this returns null instead of a builder.
        if (client == null) {
            return null;
        }

        if (url == null) {      // URL has not been set. A URL builder must specify something.
            return null;
        }

        Request.Builder<InputStream> nlpRequestBuilder = new Request.Builder<>();

        nlpRequestBuilder.url(url.toString());
        nlpRequestBuilder.setEnableQTP(client.isSendByCronet());
        nlpRequestBuilder.sendByCronet(client.isEnableQTP());

        if (body != null) {
            nlpRequestBuilder.setBody(body);
        }

        // Add headers.
        if (headers != null && headers.size() > 0) {
            // Each header is copied onto the new builder one entry at a time; a null or empty map
            // adds none.
            for (String key : headers.keySet()) {
                nlpRequestBuilder.addHeader(key, headers.get(key));
            }
        }


        // Add tag.
        if (!TextUtils.isEmpty(tag)) {
            nlpRequestBuilder.tag(tag);
        }

        if (method != null) {
            nlpRequestBuilder.method(method);
        }

        // A timeout of 0 or below is not passed to the builder at all.
        if (client.readTimeout > 0) {
            nlpRequestBuilder.readTimeOut(client.readTimeout);
        }

        if (client.connectTimeout > 0) {
            nlpRequestBuilder.connectTimeOut(client.connectTimeout);
        }

        if (client.writeTimeout > 0) {
            nlpRequestBuilder.writeTimeOut(client.writeTimeout);
        }

        if (perfCallback != null) {
            nlpRequestBuilder.setRequestPerformanceDataCallback(perfCallback);
        }


        return nlpRequestBuilder;


    }


    public HttpRequest.HttpRequestBuilder toBuilder() {

        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();

        // The new builder shares these fields and does not get copies: its headers map is this
        // request's map, so header edits on the returned builder affect this request too.
        builder.url = this.url;
        builder.method = this.method;
        builder.headers = this.headers;
        builder.body = this.body;
        builder.tag = this.tag;
        builder.client = this.client;

        HttpRequestBuilder.setPerfCallback(builder, this.perfCallback);
        HttpRequestBuilder.setCallback(builder, this.callback);
        return builder;
    }


    public HttpResponse<InputStream> execute5() {

        // Relies on client and url being set, because toRequestBuilder returns null when either is
        // missing.
        Request<InputStream> request = this.toRequestBuilder().build(InputStream.class);

        return request.execute();

    }


    /**
     * Builds out a usable request, provide configurations specific to this request here.
     */
    public static final class HttpRequestBuilder {

        public HttpUrl url;

        public Request.Method method;

        public Map<String, String> headers;

        public PayloadSpec body;

        public String tag;

        public HttpClient2 client;

        public ResultListener perfCallback;

        public IHttpCallback callback;

        public HttpRequestBuilder() {
            perfCallback = null;
        }

        public HttpRequest.HttpRequestBuilder addHeader(String key, String value) {
            // The map is created lazily, so a builder made directly, without newRequest, starts
            // with no headers.
            if (null == headers) {
                headers = new HashMap<>();
            }
            headers.put(key, value);
            return this;
        }




        public String removeHeaderValue(String key) {
            if (null != headers) {
                headers.remove(key);
            }
            return null;
        }

        public HttpRequest.HttpRequestBuilder removeHeader(String key) {
            if (null != headers) {
                headers.remove(key);
            }
            return this;
        }




        /**
         * convert string url to HttpUrl object
         */
        public HttpRequest.HttpRequestBuilder url(String url) {
            if (url == null) throw new NullPointerException("url == null");

            // Silently replace web socket URLs with HTTP URLs.
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring(3);
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                url = "https:" + url.substring(4);
            }

            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            return url(parsed);
        }

        public HttpRequest.HttpRequestBuilder url(HttpUrl url) {
            this.url = url;
            return this;
        }

        public HttpUrl getUrl() {
            return url;
        }


        public static ResultListener getPerfCallback(
                HttpRequest.HttpRequestBuilder builder) {
            return builder.perfCallback;
        }


        /**
         * Static setter used by toBuilder; it returns the value just stored.
         */
        public static ResultListener setPerfCallback(
                HttpRequest.HttpRequestBuilder instance, ResultListener perfCallback) {
            instance.perfCallback = perfCallback;
            return instance.perfCallback;
        }


        public static IHttpCallback getCallback(
                HttpRequest.HttpRequestBuilder builder) {
            return builder.callback;
        }


        public static IHttpCallback setCallback(
                HttpRequest.HttpRequestBuilder instance, IHttpCallback callback) {
            instance.callback = callback;
            return instance.callback;
        }



        /**
         * Add Response callback for this request.
         */
        public HttpRequest.HttpRequestBuilder callback(IHttpCallback callback) {
            this.callback = callback;
            return this;
        }


        /**
         * Returns nothing, unlike the other setters, so it cannot be chained.
         */
        public void client(HttpClient2 client) {
            this.client = client;
        }
        /**
         * Creates a new request given this builder.
         * @return a new request
         */
        public HttpRequest build2() {
            return new HttpRequest(this);
        }
        public HttpRequest.HttpRequestBuilder perfCallback(ResultListener perfCallback) {
            this.perfCallback = perfCallback;
            return this;
        }
    }



    public HttpUrl getUrl() {
        return url;
    }
}
