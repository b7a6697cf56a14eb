/*
 * Callback that receives a Result2 on success, or the Result2 with a throwable on failure.
 */
package client;

public interface ResponseCallback {
    void onSuccess(Result2 result);

    void onFailure(Result2 result, Throwable throwable);
}
