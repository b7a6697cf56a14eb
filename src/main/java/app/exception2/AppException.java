/*
 * Checked exception carrying an optional message; it adds no fields.
 */
package app.exception2;

public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(String detailMessage) {
        super(detailMessage);
    }
}
