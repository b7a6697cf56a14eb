/*
 * writes the webview login cookies from the user's login response on a worker thread (started by
 * LoginManager.saveUserInfoAsync), then posts a LoginCookieCallback to the main handler. That
 * callback sends the login success callbacks with the stored send flag and listener.
 */
package activity;

import com.iqiyi.passportsdk.model.UserInfo;

import app.util7.StringUtils2;

/**
 * a runnable for updating the login cookies with the user info
 */
public class LoginCookieTask implements Runnable {
    public final LoginManager loginManager;
    public final UserInfo info;
    public final boolean send;
    public final SessionListener callback;

    @Override
    public void run() {
        loginManager.setLoginCookies(info.getLoginResponse());
        StringUtils2.mainHandler.post(new LoginCookieCallback(this));
    }

    public LoginCookieTask(LoginManager strategy, UserInfo userInfo, boolean send, SessionListener callback) {
        this.loginManager = strategy;
        this.info = userInfo;
        this.send = send;
        this.callback = callback;
    }
}
