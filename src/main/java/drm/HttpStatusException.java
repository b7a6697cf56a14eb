/*
 * A checked exception carrying an integer response code, built with or without a wrapped cause.
 */
package drm;

public final class HttpStatusException extends Exception {
    /** The HTTP status code. */
    public final int responseCode;

    public HttpStatusException(int responseCode) {
        this.responseCode = responseCode;
    }

    public HttpStatusException(int responseCode, Exception cause) {
        super(cause);
        this.responseCode = responseCode;
    }
}
