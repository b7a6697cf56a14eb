package network;

/**
 * Hears the answer to a request: its parsed result, or the failure. A listener may name the
 * failure callback onFailure, onError or onErrorResponse; whichever it writes hears it.
 */
public interface HttpResponseListener<T> {

    void onResponse(T response);

    default void onFailure(Exception e) {
        onError(e);
    }

    default void onError(Exception e) {
        onErrorResponse(e);
    }

    default void onErrorResponse(Exception e) {
    }
}
