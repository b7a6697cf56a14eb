/*
 * Runs on the main thread after a successful token verification and resubmits the login through
 * doPostLogin, using the response body as the code when it is non-empty and the original auth key
 * otherwise.
 */
package account.lite.flow;

import app.util7.StringUtils2;

public class SuperPwdSuccessRunnable implements Runnable {

    final SuperPwdCallback callback;
    final String result;

    public SuperPwdSuccessRunnable(SuperPwdCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (StringUtils2.isEmpty(result)) {
            callback.owner.doPostLogin(callback.token);
        } else {
            callback.owner.doPostLogin(result);
        }
    }
}
