package network;

/**
 * A listener that gets the parsed result together with the parse error, if any.
 */
public interface ResultListener<T> extends HttpResponseListener<T> {

    void onResult(T result, Exception error);

    @Override
    default void onResponse(T response) {
        onResult(response, null);
    }
}
