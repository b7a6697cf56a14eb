package response;

import cache.Cache2;

import org.velreren.net.exception.HttpException;

/**
 * A network answer: the result (also named body) with its cache extra, or the exception, with
 * the HTTP status (also named code), the content length, and whether it came from the cache.
 */
public class HttpResponse<T> {

    public T result;
    public T body;
    public Cache2.ResponseExtra extra;
    public HttpException exception;
    public int statusCode;
    public int code;
    public long contentLength = -1;
    public boolean fromCache;
    public String etag;
    /** A first answer (such as a cached one) that a later one follows: the request is not finished on it. */
    public boolean intermediate;

    public HttpResponse(T result, Cache2.ResponseExtra extra, HttpException exception, int statusCode) {
        this.result = result;
        this.body = result;
        this.extra = extra;
        this.exception = exception;
        this.statusCode = statusCode;
        this.code = statusCode;
    }

    public static <T> HttpResponse<T> success(T result, Cache2.ResponseExtra extra) {
        return new HttpResponse<>(result, extra, null, 200);
    }

    public static <T> HttpResponse<T> error(HttpException exception, int statusCode) {
        return new HttpResponse<>(null, null, exception, statusCode);
    }

    /** No exception: the result stands. */
    public boolean isSuccess() {
        return exception == null;
    }

    /** No exception and a 2xx status. */
    public boolean isSuccessful() {
        return exception == null && statusCode >= 200 && statusCode < 300;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
