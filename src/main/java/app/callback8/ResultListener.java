/*
 * Callback that reports only success or failure, carrying no data.
 */
package app.callback8;

public interface ResultListener {
    void onSuccess();

    void onFail();
}
