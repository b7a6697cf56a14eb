package validation;

/**
 * Object checks of the disposables: a null is refused with a NullPointerException carrying the
 * given message.
 */
public class ObjectChecks {

    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
