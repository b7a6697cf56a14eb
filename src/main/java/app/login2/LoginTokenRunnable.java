/*
 * Runs on the main thread and resubmits the password login with a verification token, choosing
 * between the response string and the token the callback kept.
 */
package app.login2;

import app.util7.StringUtils2;

public class LoginTokenRunnable implements Runnable {

    public final LoginTokenCallback callback;
    /**
     * Response data from verification; it may be empty.
     */
    public final String token;

    @Override
    public void run() {
        // fall back to the original token when the response carries none
        if (StringUtils2.isEmpty(token)) {
            PwdLoginBase.loginWithTokenOf(callback.base, callback.token);
        } else {
            PwdLoginBase.loginWithTokenOf(callback.base, token);
        }
    }

    public LoginTokenRunnable(LoginTokenCallback callback, String token) {
        this.callback = callback;
        this.token = token;
    }
}
