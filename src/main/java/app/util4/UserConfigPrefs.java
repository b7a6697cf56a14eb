package app.util4;

import android.content.Context;

import app.notify.AppHelper;

/**
 * The signed-in user's own settings, kept in one private preferences file that sign-out and an
 * account freeze clear.
 */
public class UserConfigPrefs {

    private static final String FILE_NAME = "user_config_prefs";

    private static final UserConfigPrefs instance = new UserConfigPrefs();

    public static UserConfigPrefs getInstance() {
        return instance;
    }

    public void clearAll() {
        Context context = AppHelper.context;
        if (context != null) {
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
