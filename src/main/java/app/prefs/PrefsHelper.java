package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's default preferences (TaldeNexLayerManager keeps its floating-layer config there). */
public final class PrefsHelper {

    private PrefsHelper() {
    }

    @SuppressWarnings("deprecation")
    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
