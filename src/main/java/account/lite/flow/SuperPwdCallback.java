/*
 * Handles the HTTP result of the token verification started in onShowVerify. On success it posts a
 * SuperPwdSuccessRunnable to the main thread; on failure it shows the failure toast and reports a
 * back action. It keeps the page and the original auth key for the follow-up login.
 */
package account.lite.flow;

import app.callback4.HttpCallback;
import app.util7.ActionReporter;
import app.util7.StringUtils2;
import com.iqiyi.passportsdk.utils.LogUtils2;

public class SuperPwdCallback implements HttpCallback<String> {

    final AbsLitePasswordLoginUI owner;
    final String token;

    public SuperPwdCallback(AbsLitePasswordLoginUI owner, String token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public void onSuccess(String response) {
        StringUtils2.mainHandler.post(new SuperPwdSuccessRunnable(this, response));
    }

    @Override
    public void onFailed(Object error) {
        owner.showLoginFailureToast();
        ActionReporter.reportBack(owner.getRpage());
        LogUtils2.debug("AbsLiteSuperPwdLoginUI", "onP00223 failed");
    }
}
