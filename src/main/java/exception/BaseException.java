/*
 * Unchecked exception built either from a message or by wrapping a cause.
 */
package exception;

public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable e) {
        super(e);
    }
}
