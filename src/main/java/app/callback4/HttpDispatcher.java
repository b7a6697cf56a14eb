package app.callback4;

/**
 * The method's type parameter is not tied to the raw HttpRequest argument.
 */
public interface HttpDispatcher {
    <T> void dispatch(HttpRequest request);
}
