package preconditions;

/**
 * Argument checks: a null reference is refused with a NullPointerException.
 */
public class Preconditions2 {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static <T> T checkNotNullWithMessage(T reference, String message) {
        return checkNotNull(reference, message);
    }

    /** checkNotNull under the name that ServiceConfig's getters use. */
    public static <T> T onDataEmpty(T reference) {
        return checkNotNull(reference);
    }
}
