/*
 * BaseException subtype that can only be built from a message.
 */
package exception;

public class DetailedException extends BaseException {

    public DetailedException(String message) {
        super(message);
    }
}
