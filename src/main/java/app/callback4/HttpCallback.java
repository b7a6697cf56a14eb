package app.callback4;

/**
 * Base http callback
 */

public interface HttpCallback<T> {

    /**
     * Exactly one of these is expected per request. err may be of any type.
     */
    void onSuccess(T t);

    void onFailed(Object err);
}
