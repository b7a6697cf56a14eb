/*
 * Callback that delivers a token string, or signals failure without any details.
 */
package login.callback;

public interface TokenCallback {
    void onGetToken(String token);

    void onFail();
}
