/*
 * Helpers over Android SharedPreferences that open the file named key in mode 0, which is
 * MODE_PRIVATE.
 */
package storage4;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public final class SharedPrefs {
    public static String getString4(Context context, String key, String valueKey, String fallback) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, 0);
        return sharedPreferences.getString(valueKey, fallback);
    }

    public static void putStrings(Context context, String key, Map<String, String> map) {
        SharedPreferences pref = context.getSharedPreferences(key, 0);
        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            String valueKey;
            // The update clause runs after the body has read the next key, so every entry of the
            // map is put before the single commit.
            for (Iterator keys = map.keySet().iterator(); keys.hasNext(); editor.putString(valueKey, map.get(valueKey))) {
                valueKey = (String) keys.next();
            }

            // commit writes synchronously; its boolean result is not used here.
            editor.commit();
        }
    }
}
