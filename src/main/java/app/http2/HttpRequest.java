/*
 * Describes an HTTP request whose fields are filled from a mutable builder. Callers chain
 * HttpRequestBuilder setters and then call build, which passes the builder to the constructor. The
 * constructor reads each value through the builder's static raw-typed getters. The header map is
 * handed over as the same object, so header changes made on the builder after build also show up
 * in the request.
 */
package app.http2;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest<T> {

    public final String url;
    public final HttpMethod2 method;
    public final Map<String, String> headers;
    public final String mediaType;
    public final String charset;
    public final String body;

    /**
     * The builder has no setter for this, so it stays null unless the builder's public field is
     * assigned directly.
     */
    public final ResponseParser<T> responseParser;

    public HttpRequest(HttpRequestBuilder<T> builder) {
        this.url = HttpRequest.HttpRequestBuilder.getUrl(builder);
        this.method = HttpRequest.HttpRequestBuilder.getMethod(builder);
        this.headers = HttpRequest.HttpRequestBuilder.getHeaders(builder);
        this.mediaType = HttpRequest.HttpRequestBuilder.getMediaType(builder);
        this.charset = HttpRequest.HttpRequestBuilder.getCharset(builder);
        this.body = HttpRequest.HttpRequestBuilder.getBody(builder);

        this.responseParser = HttpRequest.HttpRequestBuilder.getResponseParser(builder);
    }


    public enum HttpMethod2 {
        GET, POST, PUT, HEAD, DELETE
    }


    public static class HttpRequestBuilder<T> {

        public String url;
        /**
         * Requests are GET unless setMethod is called.
         */
        public HttpMethod2 method = HttpMethod2.GET;
        public Map<String, String> headers = new HashMap<>();

        public String mediaType;
        public String charset;
        public String body;

        public ResponseParser< T > responseParser;

        public HttpRequestBuilder() {

        }


        public HttpRequestBuilder<T> setUrl(String url) {

            this.url = url;

            return this;
        }


        public HttpRequestBuilder<T> setMethod(HttpMethod2 method) {

            this.method = method;

            return this;
        }


        /**
         * Header names are case-sensitive keys, and a repeated name replaces the earlier value, so
         * each name holds only one value.
         */
        public HttpRequestBuilder<T> addHeader(String key, String value){

            this.headers.put(key, value);

            return this;
        }


        /**
         * Stores the body and its encoding, and also writes a Content-type header from both parts.
         * For example, "application/json" and "utf-8" give "application/json; charset=utf-8". A
         * null charset yields "; charset=null". A second call replaces the header and the body.
         */
        public HttpRequestBuilder<T> setContentType(String mediaType, String charset, String body){

            this.mediaType = mediaType;
            this.charset = charset;
            this.body = body;
            addHeader("Content-type", mediaType + "; charset=" + charset);

            return this;
        }

        public HttpRequest<T> build(){

            return new HttpRequest < T > (this);

        }

        /**
         * These static accessors exist so the HttpRequest constructor can copy builder fields;
         * they are raw-typed, which is why the generic assignments there compile unchecked.
         */
        public static String getUrl(HttpRequestBuilder b){

            return b.url;
        }

        public static HttpMethod2 getMethod(HttpRequestBuilder b){

            return b.method;
        }

        public static Map getHeaders(HttpRequestBuilder b){

            return b.headers;
        }

        public static String getMediaType(HttpRequestBuilder b){

            return b.mediaType;
        }

        public static String getCharset(HttpRequestBuilder b){

            return b.charset;
        }

        public static String getBody(HttpRequestBuilder b){

            return b.body;
        }


        public static ResponseParser getResponseParser(HttpRequestBuilder b){

            return b.responseParser;
        }
    }

}
