package paycallback;

/** The listener that the password pages' launcher holds for their result; it hears it as a pay callback does. */
public interface UrlEncoder extends PayCallback {
}
