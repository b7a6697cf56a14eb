/*
 * Wraps one SharedPreferences file to read and write strings and booleans. getInstance must run
 * before any getter or setter, because its first call fills the shared static prefs from the
 * application context. Every instance it returns reads that same field. All writes go through
 * applyEditor, which saves them asynchronously with apply.
 */
package app.nativelib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * utility methods to read/write preferences
 */
public class PreferenceHelper {
	public static SharedPreferences prefs;

	public static PreferenceHelper getInstance(final Context context) {
		if (prefs == null) {
			prefs = context.getApplicationContext().getSharedPreferences("nativelib_sharePreference", Context.MODE_PRIVATE);
		}
		// A new wrapper is built on every call; only prefs is shared between instances.
		return new app.nativelib.PreferenceHelper();
	}


	public final void applyEditor(SharedPreferences.Editor edit) {
		edit.apply();
	}

	public String getString(final String key, final String def) {
		return prefs.getString(key, def);
	}

	public boolean getBoolean(final String key, final boolean def) {
		return prefs.getBoolean(key, def);
	}
	public void putString2(final String key, final String value) {
		applyEditor(prefs.edit().putString(key, value));
	}

	public void putBoolean3(final String key, final boolean value) {
		applyEditor(prefs.edit().putBoolean(key, value));
	}

	public void putBoolean(final String key, final boolean value) {
		putBoolean3(key, value);
	}


}
