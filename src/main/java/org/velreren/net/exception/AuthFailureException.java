package org.velreren.net.exception;

/**
 * The server refused the request's credentials (HTTP 401 or 403).
 */
public class AuthFailureException extends HttpException {

    public AuthFailureException(String message) {
        super(message);
    }
}
