package org.velreren.net.exception;

/**
 * The server failed the request (HTTP 5xx).
 */
public class ServerErrorException extends HttpException {

    public ServerErrorException(String message) {
        super(message);
    }
}
