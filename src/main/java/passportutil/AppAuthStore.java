package passportutil;

import android.content.Context;

import app2.PassportSession;

/** The apps that signed in through this one: each caller's app key with its authorization state. */
public final class AppAuthStore {

    private static final String PREFS = "passport_app_auth";

    private AppAuthStore() {
    }

    public static void saveAppAuth(String appKey, int state) {
        Context context = PassportSession.getAppContext();
        if (context == null || appKey == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(appKey, state).apply();
    }
}
