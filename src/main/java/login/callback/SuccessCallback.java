/*
 * Callback pair that reports either completion or a failure with an error message.
 */
package login.callback;

public interface SuccessCallback {
    void onSuccess();

    void onError(String errorMsg);
}
