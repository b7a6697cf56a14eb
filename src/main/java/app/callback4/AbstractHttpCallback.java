package app.callback4;

/**
 * onSuccess is a no-op here. Subclasses implement onResponse and onFailed.
 */
public abstract class AbstractHttpCallback<T, L> implements HttpCallback<T> {

    @Override
    public void onSuccess(T data){}

    public abstract void onResponse(T data, L listener);

    /** The body with the response's headers, as the passport proxy hands them over. */
    public void onSuccessWithHeaders(T data, L headers) {
        onResponse(data, headers);
    }

}
