package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The passport's store file: one preference file of the app, apart from the named files that
 * PrefsHelper reads through SharedPreferencesFactory.
 */
public class BaseCashierFragment {
    private static volatile BaseCashierFragment instance;

    private final SharedPreferences preferences;

    private BaseCashierFragment(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("store", Context.MODE_PRIVATE);
    }

    public static BaseCashierFragment getInstance(Context context) {
        if (instance == null) {
            synchronized (BaseCashierFragment.class) {
                if (instance == null) {
                    instance = new BaseCashierFragment(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
