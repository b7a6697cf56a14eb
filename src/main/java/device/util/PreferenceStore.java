/*
 * Wraps one SharedPreferences file named SETTING, private to the app, behind a single process-wide
 * instance that getInstance creates on first use, and every other static factory returns that same
 * instance. Getters return their default for a null or empty key and setters ignore such keys.
 * putBoolean writes with apply, while putInt, putLong and putString write with commit.
 */
package device.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PreferenceStore {

	public static PreferenceStore instance;

	public SharedPreferences prefs;

	public SharedPreferences.Editor editor;

	public PreferenceStore(Context context) {
		prefs = context.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * synchronized keeps two threads from each creating an instance; the context from the first
	 * call decides which preferences every later call uses.
	 */
	public static synchronized PreferenceStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}

	public static PreferenceStore get(Context context) {
		return getInstance(context);
	}

	public static PreferenceStore with(Context context) {
		return getInstance(context);
	}

	public static PreferenceStore from(Context context) {
		return getInstance(context);
	}

	public static PreferenceStore forContext(Context context) {
		return getInstance(context);
	}

	public static PreferenceStore getStore(Context context) {
		return getInstance(context);
	}

	public static PreferenceStore getPrefs(Context context) {
		return getInstance(context);
	}

	public static PreferenceStore getPreferences(Context context) {
		return getInstance(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		if (key == null || key.equals(""))
			return defValue;
		return prefs.getBoolean(key, defValue);
	}

	public int getIntOrZero(String key) {
		if (key == null || key.equals(""))
			return 0;
		return prefs.getInt(key, 0);
	}

	public int getInt(String key) {
		return getIntOrZero(key);
	}

	public int getInt(String key, int defValue) {
		if (key == null || key.equals(""))
			return defValue;
		return prefs.getInt(key, defValue);
	}

	public long getLong(String key) {
		if (key == null || key.equals(""))
			return 0;
		return prefs.getLong(key, 0);
	}

	/**
	 * Returns null both for a null or empty key and for a key that was never stored.
	 */
	public String getString(String key) {
		if (key == null || key.equals(""))
			return null;
		return prefs.getString(key, null);
	}

	/**
	 * A fresh editor is taken for each write and kept in the editor field, replacing the one
	 * created in the constructor.
	 */
	public void putBoolean(String key, boolean val) {
		if (key == null || key.equals(""))
			return;
		editor = prefs.edit();
		editor.putBoolean(key, val);
		// apply updates the in-memory values at once and writes to disk in the background without
		// reporting success.
		applyEdit(editor);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	public int getIntValue(String key, int defValue) {
		return getInt(key, defValue);
	}

	public void putIntValue(String key, int val) {
		putInt(key, val);
	}

	public void setBoolean(String key, boolean val) {
		putBoolean(key, val);
	}

	public void putInt(String key, int val) {
		if (key == null || key.equals(""))
			return;
		editor = prefs.edit();
		editor.putInt(key, val);
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is discarded here.
		editor.commit();
	}

	public void putLong(String key, long val) {
		if (key == null || key.equals(""))
			return;
		editor = prefs.edit();
		editor.putLong(key, val);
		editor.commit();
	}

	public void putString(String key, String val) {
		if (key == null || key.equals(""))
			return;
		editor = prefs.edit();
		editor.putString(key, val);
		editor.commit();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public final void applyEdit(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
