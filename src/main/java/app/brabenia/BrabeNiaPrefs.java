/*
 * Persists counters, timestamps and strings in one private SharedPreferences file named
 * "bd_anti_hijack". Each typed setter and getter forwards to a generic put or get helper with its
 * own fixed key, so all values live in that single file. Getters fall back to 0 or an empty string
 * for keys never written. Setters use apply, so later reads in the process see the new value at
 * once while the disk write happens in the background.
 */
package app.brabenia;

import android.content.Context;
import android.content.SharedPreferences;

public class BrabeNiaPrefs {

  /**
   * Key strings are stored as written in the preferences file; changing one leaves values already
   * saved under the old key unreadable through these methods.
   */
  private static final String K_C_C = "k_c_c";

  private static final String K_PY_T = "k_py_t";

  private static final String K_SS_T = "k_ss_t";

  private static final String K_DU_T = "k_du_t";

  private static final String K_RA_T = "k_ra_t";

  private static final String K_PY = "k_py";

  private static final String K_CUID = "k_cuid";

  private static final String Q_H5_CK = "q_h5_ck";

  /**
   * Stored as an int, so it must only be read back with getIntPref; SharedPreferences throws
   * ClassCastException when a key is read as a different type than it was written.
   */
  public static void setClickCount(Context context, int count) {
    putIntPref(context, K_C_C, count);
  }

  public static void setPyTime(Context context, long t) {
    putLongPref(context, K_PY_T, t);
  }

  public static void setCuid(Context context, String cuid) {
    putStringPref(context, K_CUID, cuid);
  }

  public static void setH5Cookie(Context context, String s) {
    putStringPref(context, Q_H5_CK, s);
  }

  public static void setSsTime(Context context, long t) {
    putLongPref(context, K_SS_T, t);
  }

  public static void setDuTime(Context context, long t) {
    putLongPref(context, K_DU_T, t);
  }

  public static void setRaTime(Context context, long t) {
    putLongPref(context, K_RA_T, t);
  }

  /**
   * Returns 0 until setClickCount has run, so callers cannot tell a count that was never set from
   * an explicit zero.
   */
  public static int getClickCount(Context context) {
    return getIntPref(context, K_C_C, 0);
  }

  public static long getPyTime(Context context) {
    return getLongPref(context, K_PY_T, 0);
  }

  public static long getSsTime(Context context) {
    return getLongPref(context, K_SS_T, 0);
  }

  public static long getRaTime(Context context) {
    return getLongPref(context, K_RA_T, 0);
  }

  public static long getDuTime(Context context) {
    return getLongPref(context, K_DU_T, 0);
  }

  public static void setPy(Context context, String s) {
    putStringPref(context, K_PY, s);
  }

  /**
   * Defaults to an empty string. Passing null to setPy removes the key, after which this returns
   * the empty default again.
   */
  public static String getPy(Context context) {
    return getStringPref(context, K_PY, "");
  }

  public static String getCuid(Context context) {
    return getStringPref(context, K_CUID, "");
  }

  public static String getH5Cookie(Context context) {
    return getStringPref(context, Q_H5_CK, "");
  }

  /**
   * The file is looked up on every call; Android caches the SharedPreferences instance per name,
   * so repeated lookups do not reload it from disk.
   */
  public static int getIntPref(Context context, String key, int defValue) {
    final SharedPreferences sp = context.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE);
    return sp.getInt(key, defValue);
  }

  public static String getStringPref(Context context, String key, String defValue) {
    final SharedPreferences sp = context.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE);
    return sp.getString(key, defValue);
  }

  public static long getLongPref(Context context, String key, long defValue) {
    final SharedPreferences sp = context.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE);
    return sp.getLong(key, defValue);
  }


  /**
   * apply updates memory at once and writes to disk asynchronously without reporting failure, so a
   * crash right after a put can lose the value.
   */
  public static void putIntPref(Context context, String key, int value) {
    context.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE)
        .edit()
        .putInt(key, value)
        .apply();
  }

  public static void putStringPref(Context context, String key, String value) {
    context.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE)
        .edit()
        .putString(key, value)
        .apply();
  }

  public static void putLongPref(Context context, String key, long value) {
    context.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE)
        .edit()
        .putLong(key, value)
        .apply();
  }

}
