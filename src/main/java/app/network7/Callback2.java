/*
 * Called back with a Request2's response, or with its failure Throwable.
 */
package app.network7;

public interface Callback2<T> {
    void onResponse(Request2<T> call, Response2<T> response);

    void onFailure(Request2<T> call, Throwable t);
}
