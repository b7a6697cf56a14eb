package app.net3;

/**
 * A Retrofit callback that hands each reply to onSuccess and each failure to onError.
 */
public abstract class ApiCallback<T> extends ResponseCallback<T> {


}
