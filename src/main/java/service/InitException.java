/*
 * Unchecked exception that carries either a message or a wrapped cause, passed straight to
 * RuntimeException.
 */
package service;

public final class InitException extends RuntimeException {
    public InitException(String message) {
        super(message);
    }

    public InitException(Throwable cause) {
        super(cause);
    }
}
