/*
 * Thin wrappers over SharedPreferences. getPrefs picks either a named file or the default one. The
 * typed get and put helpers all use the fixed "PushSharePreference" file, which holds push state
 * such as the cached MIUI check, the device id and the app id.
 */
package push.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefsHelper {

  public static SharedPreferences getPrefs(Context context, String prefsName) {
    // An empty or null name selects the app's default preferences instead of a named file.
    if (TextUtils.isEmpty(prefsName)) {
      return PreferenceManager.getDefaultSharedPreferences(context);
    } else {
      return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
  }

  public static boolean getBoolean4(Context context, String key, boolean defValue) {
    // The getters return defValue when the key is absent.
    return getPushPrefs(context).getBoolean(key, defValue);
  }

  public static int getInt3(Context context, String key, int defValue) {
    return getPushPrefs(context).getInt(key, defValue);
  }

  public static long getLong3(Context context, String key, long defValue) {
    return getPushPrefs(context).getLong(key, defValue);
  }

  public static SharedPreferences getPushPrefs(Context context) {
    return getPrefs(context, "PushSharePreference");
  }

  public static String getString5(Context context, String key, String defValue) {
    return getPushPrefs(context).getString(key, defValue);
  }

  public static void putBoolean4(Context context, String key, boolean value) {
    // commit() writes synchronously and its boolean result is dropped, so each put blocks the
    // calling thread until the value is stored.
    getPushPrefs(context).edit().putBoolean(key, value).commit();
  }

  public static void putInt3(Context context, String key, int value) {
    getPushPrefs(context).edit().putInt(key, value).commit();
  }

  public static void putLong3(Context context, String key, long value) {
    getPushPrefs(context).edit().putLong(key, value).commit();
  }

  public static void putString4(Context context, String key, String value) {
    getPushPrefs(context).edit().putString(key, value).commit();
  }
}
