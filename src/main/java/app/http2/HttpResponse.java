/*
 * Holds the outcome of an HTTP call: the status line, headers, raw body text, a parsed value and
 * any error. It is built like HttpRequest: the HttpResponseBuilder setters fill fields, and build
 * hands the builder to a constructor that copies them through static accessors.
 * HttpClient2.deliverResponse later picks the callback path by whether error is null.
 */
package app.http2;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class HttpResponse<T> {


    public final int statusCode;
    public final String statusMessage;

    public final Map<String, String> headers;

    public final String rawBody;

    public final T data;

    public final Throwable error;

    public final HttpRequest request;

    public HttpResponse(HttpResponseBuilder<T> builder) {
        // The builder has no setter for request, so this stays null unless the builder's public
        // field is assigned.
        request = HttpResponseBuilder.getRequest(builder);
        statusCode = HttpResponseBuilder.getStatusCode(builder);
        statusMessage = HttpResponseBuilder.getStatusMessage(builder);
        headers = HttpResponseBuilder.getHeaders(builder);
        rawBody = HttpResponseBuilder.getRawBody(builder);

        // The accessor returns Object; the unchecked cast to T does no runtime check.
        data = (T) HttpResponseBuilder.getData(builder);

        error = HttpResponseBuilder.getError(builder);
    }


    /**
     * True for 200 through 299, since HTTP_OK is 200 and HTTP_MULT_CHOICE is 300. So 204 passes,
     * 304 fails, and the default 0 of an unset builder fails.
     */
    public boolean isSuccessful() {
        return statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_MULT_CHOICE;
    }


    public static class HttpResponseBuilder<T> {


        public Map<String, String> headers = new HashMap<>();

        public HttpRequest request;

        /**
         * Stays 0 unless setStatusCode is called, which makes isSuccessful false.
         */
        public int statusCode;
        public String statusMessage;

        public String rawBody;

        public T data;

        public Throwable error;

        public HttpResponseBuilder() {

        }

        public HttpResponseBuilder<T> setStatusCode(int statusCode){
            this.statusCode = statusCode;
            return this;
        }

        public HttpResponseBuilder<T> setStatusMessage(String statusMessage){
            this.statusMessage = statusMessage;

            return this;
        }

        public HttpResponseBuilder<T> setData(T data) {
            this.data = data;

            return this;
        }


        public HttpResponseBuilder<T> setError(Throwable error) {
            this.error = error;

            return this;
        }

        /**
         * A repeated header name overwrites the earlier value; only one value per name is kept.
         */
        public HttpResponseBuilder<T> addHeader(String key, String value) {

            this.headers.put(key, value);

            return this;
        }

        public HttpResponseBuilder<T> setRawBody(String body) {

            this.rawBody = body;

            return this;
        }


        public HttpResponse<T> build() {

            return new HttpResponse<T>(this);
        }

        public static HttpRequest getRequest(HttpResponseBuilder b) {

            return b.request;
        }

        public static int getStatusCode(HttpResponseBuilder b) {

            return b.statusCode;
        }

        public static String getStatusMessage(HttpResponseBuilder b) {

            return b.statusMessage;
        }

        public static Map getHeaders(HttpResponseBuilder b) {

            return b.headers;
        }

        public static String getRawBody(HttpResponseBuilder b) {

            return b.rawBody;
        }

        public static Object getData(HttpResponseBuilder b) {

            return b.data;
        }

        public static Throwable getError(HttpResponseBuilder b) {

            return b.error;
        }
    }
}
