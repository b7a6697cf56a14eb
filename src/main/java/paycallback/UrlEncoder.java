package paycallback;

/** The listener that the password pages' launcher holds for their result; it hears it as a pay callback does. */
public interface UrlEncoder extends PayCallback {
    /** The password page's end: whether the new pay password was set, and the password (code 1 set). */
    default void onResult(boolean success, String password) {
        onResult(success ? 1 : 0, password);
    }
}
