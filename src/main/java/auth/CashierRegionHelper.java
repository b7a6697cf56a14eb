package auth;

import api.params.AuthParam;
import app.net2.ApiHolder;

/**
 * The signed-in user as the cashier sees it, read from the app's session (ApiHolder's AuthParam).
 * Every value is "" (and isLoggedIn false) before the session exists.
 */
public class CashierRegionHelper {
    public static AuthParam getSession() {
        ApiHolder holder = ApiHolder.getInstance();
        return holder == null ? null : holder.authParam;
    }

    public static boolean isLoggedIn() {
        AuthParam session = getSession();
        return session != null && session.isLogin();
    }

    public static String getUserId() {
        AuthParam session = getSession();
        return session == null || session.getUserId() == null ? "" : session.getUserId();
    }

    public static String getAuthCookie() {
        AuthParam session = getSession();
        return session == null || session.getToken() == null ? "" : session.getToken();
    }

    public static String getUserName() {
        AuthParam session = getSession();
        return session == null || session.getUserName() == null ? "" : session.getUserName();
    }

    /**
     * Signed in, but the session does not name its user yet: the user's info is fetched again.
     */
    public static boolean needRefresh() {
        return isLoggedIn() && getUserId().isEmpty();
    }

    /**
     * The session's key is its auth cookie: it changes when another user signs in.
     */
    public static String getSessionKey() {
        return getAuthCookie();
    }
}
