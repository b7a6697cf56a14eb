/*
 * Handles the outcome of the token verification that PwdLoginBase.onShowVerify starts. Success
 * posts a LoginTokenRunnable to the main handler, which retries the password login with a token.
 * Failure shows a toast and reports a login failure for the fragment's page.
 */
package app.login2;

import app.callback4.HttpCallback;
import app.util7.ActionReporter;
import app.util7.StringUtils2;
import com.iqiyi.passportsdk.utils.LogUtils2;

public class LoginTokenCallback implements HttpCallback<String> {

    public final PwdLoginBase base;
    /**
     * The token that was sent for verification, kept so LoginTokenRunnable can fall back to it.
     */
    public final String token;

    @Override
    public void onSuccess(String data) {
        StringUtils2.mainHandler.post(new LoginTokenRunnable(this, data));
    }

    @Override
    public void onFailed(Object object) {
        PwdLoginBase.showLoginFailureOf(base);
        ActionReporter.reportLoginFailure(PwdLoginBase.getRpageForFailure(base));
        LogUtils2.debug("AbsPwdLoginUI-->", "onP00223 failed");
    }

    public LoginTokenCallback(PwdLoginBase base, String token) {
        this.base = base;
        this.token = token;
    }
}
