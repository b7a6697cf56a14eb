package net.api;

/**
 * A request that the server answered with a failed HTTP status (code).
 */
public class HttpException extends Exception {
    public final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }
}
