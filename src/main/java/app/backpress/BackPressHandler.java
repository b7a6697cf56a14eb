package app.backpress;

/**
 * A page that may take the back press itself: isBackEnabled is true when it does.
 */
public interface BackPressHandler {
    boolean isBackEnabled();
}
