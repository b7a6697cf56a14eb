package http;

/**
 * Hears a request's answer once it is parsed, before the request's listener does.
 */
public interface ParseCallback {
    default void onParsed(Object result) {
    }
}
