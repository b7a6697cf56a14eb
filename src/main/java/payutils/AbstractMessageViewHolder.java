package payutils;

import app.config2.UserSession;

/**
 * The signed-in user's values that the password controller sends: its auth cookie and user id
 * (UserSession holds them).
 */
public class AbstractMessageViewHolder {
    public static String getUserAuthCookie() {
        return UserSession.getAuthCookie();
    }

    public static String getUserId() {
        return UserSession.getUserId();
    }
}
