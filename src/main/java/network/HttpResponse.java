package network;

import java.util.List;
import java.util.Map;

/**
 * What a request got back: the parsed result or the error, with the status, headers and url.
 */
public class HttpResponse<T> {

    private final T result;
    private final Exception error;
    private final int statusCode;
    private final long contentLength;
    private final Map<String, List<String>> headers;
    private final String url;

    public HttpResponse(Builder<T> builder) {
        this.result = builder.result;
        this.error = builder.error;
        this.statusCode = builder.statusCode;
        this.contentLength = builder.contentLength;
        this.headers = builder.headers;
        this.url = builder.url;
    }

    public T getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getContentLength() {
        return contentLength;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    /** An answer with a 2xx status and no transport or parse error. */
    public boolean isSuccessful() {
        return error == null && statusCode >= 200 && statusCode < 300;
    }

    public static class Builder<T> {
        private T result;
        private Exception error;
        private int statusCode;
        private long contentLength = -1;
        private Map<String, List<String>> headers;
        private String url;

        public Builder<T> setResult(T result) {
            this.result = result;
            return this;
        }

        public Builder<T> setError(Exception error) {
            this.error = error;
            return this;
        }

        public Builder<T> setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder<T> setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder<T> setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpResponse<T> build() {
            return new HttpResponse<>(this);
        }
    }
}
