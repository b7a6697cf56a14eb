package app.callback4;

/**
 * onSuccess is a no-op here. Subclasses implement handleResponse and onFailed.
 */
public abstract class AbstractHttpCallback<T, L> implements HttpCallback<T> {

    @Override
    public void onSuccess(T data){}

    public abstract void handleResponse(T data, L listener);

}
