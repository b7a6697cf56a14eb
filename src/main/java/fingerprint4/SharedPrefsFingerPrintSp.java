/*
 * Stores fingerprint string values in private SharedPreferences (mode 0). Reads and two-argument
 * writes use one fixed file, and the four-argument write takes the file name from the caller.
 */
package fingerprint4;

import android.content.Context;

import com.velreren.security.fingerprint.pingback.FingerPrintPingBackManager;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

public class SharedPrefsFingerPrintSp implements IFingerPrintSp {
    @Override // com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp
    public String get(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("default_sharePreference", 0).getString(key, defaultValue);
    }

    @Override // com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp
    public void set(Context context, String key, String value) {
        // commit writes synchronously and returns false on failure. A failure is reported through
        // FingerPrintPingBackManager with the key and value, and no exception is thrown.
        if (context.getSharedPreferences("default_sharePreference", 0).edit().putString(key, value).commit()) {
            return;
        }
        FingerPrintPingBackManager.sendWithSaveDfpError(key, value, "sp save error");
    }

    /**
     * Same as the three-argument set but writes to the named file. get still reads only the fixed
     * file.
     */
    @Override // com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp
    public void set(Context context, String key, String value, String prefsName) {
        if (context.getSharedPreferences(prefsName, 0).edit().putString(key, value).commit()) {
            return;
        }
        FingerPrintPingBackManager.sendWithSaveDfpError(key, value, "sp save error");
    }
}
