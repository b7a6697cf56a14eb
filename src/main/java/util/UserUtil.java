package util;

import app.config2.UserSession;

/**
 * The signed-in user's auth cookie and user id, as the password presenters read them (UserSession
 * holds them).
 */
public class UserUtil {
    public static String getAuthCookie() {
        return UserSession.getAuthCookie();
    }

    public static String getUserId() {
        return UserSession.getUserId();
    }
}
