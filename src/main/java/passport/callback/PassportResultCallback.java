/*
 * Declares the four outcomes an account request reports to its caller.
 */
package passport.callback;

public interface PassportResultCallback {

    void onSuccess();
    void onResult(String code, String msg);
    void onNetworkError();
    void onFailed(String code, String msg);

}
