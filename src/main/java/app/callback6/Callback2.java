/*
 * Receives either an error, with a numeric code and a message, or a success value.
 */
package app.callback6;

public interface Callback2<T> {

     void onError(Throwable throwable, int host, String message);

     void onSuccess(final T value);
}
