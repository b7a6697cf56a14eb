package userinfo;

import app2.PassportSession;

/**
 * Fetches the signed-in user's info again (the pay pages ask for it when the session names no
 * user yet, auth.CashierRegionHelper.needRefresh).
 */
public class SessionHelper {
    public static void refresh() {
        PassportSession.fetchUserInfo(null);
    }
}
