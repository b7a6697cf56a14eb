package app.callback4;

/**
 * The method's type parameter is not tied to the raw HttpRequest argument.
 */
public interface HttpDispatcher {
    <T> void dispatch(HttpRequest request);

    /** dispatch() under the names that the passport callers use. */
    default void sendRequest(HttpRequest request) {
        dispatch(request);
    }

    default void execute(HttpRequest request) {
        dispatch(request);
    }
}
