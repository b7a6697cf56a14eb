/*
 * Lazily creates one shared helper around the "sputil" SharedPreferences file and a single editor,
 * then reads and writes a few keys through them. getInstance must first be called with a non-null
 * context, because the static prefs and editor are assigned only there.
 */
package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class PrefsHelper {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static PrefsHelper instance;

    @SuppressLint("WorldReadableFiles")
    public static synchronized PrefsHelper getInstance(Context context) {
        if (context == null) {
            // With a null context, the existing instance is returned, which is still null if none
            // has been created yet.
            return instance;
        }

        if (instance == null) {
            instance = new PrefsHelper();
            // Mode 0 is Context.MODE_PRIVATE. The application context is used so the stored
            // preferences do not keep a short-lived context alive.
            prefs = context.getApplicationContext().getSharedPreferences("sputil", 0);
            prefsEditor = prefs.edit();
        }
        return instance;
    }

    public String getAllAppForUninstall() {
        return prefs.getString("allAppForUninstall", "");
    }

    public void setScanBluetoothTime(long timestamp){
        // Each setter commits the shared editor right after its put, writing synchronously. The
        // getters default to "" or 0 for missing keys.
        prefsEditor.putLong("scan_bluetooth_time", timestamp);
        prefsEditor.commit();
    }

    public void setAllAppForUninstall(String info) {
        prefsEditor.putString("allAppForUninstall", info);
        prefsEditor.commit();
    }

    public String getLastAppName() {
        return prefs.getString("lastAppName", "");
    }

    public void setStorageCollectTime(long timestamp){
        prefsEditor.putLong("storage_collect_time", timestamp);
        prefsEditor.commit();
    }

    public void setDefaultSdFingerprint(String fingerprint) {
        prefsEditor.putString("default_sd_fingerprint", fingerprint);
        prefsEditor.commit();
    }

    public long getScanBluetoothTime() {
        return prefs.getLong("scan_bluetooth_time", 0);
    }

    public long getStorageCollectTime() {
        return prefs.getLong("storage_collect_time", 0);
    }
}
