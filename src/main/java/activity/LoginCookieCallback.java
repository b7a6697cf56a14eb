package activity;

/**
 * sends the login success callbacks on the main thread after the cookies are written
 */
public class LoginCookieCallback implements Runnable {
    public final LoginCookieTask task;

    public LoginCookieCallback(LoginCookieTask task) {
        this.task = task;
    }

    /**
     * runs on the main thread after LoginCookieTask has written the cookies, and sends the login
     * callbacks.
     */
    @Override
    public void run() {
        LoginCookieTask loginCookieTask = task;
        loginCookieTask.loginManager.sendLoginSuccessCallback(loginCookieTask.send, loginCookieTask.callback);
    }
}
