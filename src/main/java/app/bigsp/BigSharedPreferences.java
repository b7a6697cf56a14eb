package app.bigsp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A preferences file of its own for large values (such as the certificate's text), so that they
 * don't weigh on the files that are read at every start.
 */
public class BigSharedPreferences {
    private static volatile BigSharedPreferences instance;
    private final SharedPreferences prefs;

    private BigSharedPreferences(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences("big_shared_preferences", Context.MODE_PRIVATE);
    }

    public static BigSharedPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (BigSharedPreferences.class) {
                if (instance == null) {
                    instance = new BigSharedPreferences(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
