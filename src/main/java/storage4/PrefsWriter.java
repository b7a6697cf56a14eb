/*
 * Encrypts a value with Crypto and stores it under valueKey in the SharedPreferences file named
 * key, through SharedPrefs.putStrings.
 */
package storage4;

import android.content.Context;

import app.crypto.Crypto;
import app.util8.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public final class PrefsWriter {
    public static synchronized void writeEncrypted(Context context, String key, String valueKey, String value) {
        // A blank key, a blank valueKey or a null context writes nothing, and any failure while
        // encrypting or storing is swallowed, so callers get no signal.
        if (!StringUtils2.isBlank(key) && !StringUtils2.isBlank(valueKey) && context != null) {
            try {
                String secureValue = Crypto.encrypt(Crypto.getKey(), value);
                Map<String, String> values = new HashMap();
                values.put(valueKey, secureValue);
                SharedPrefs.putStrings(context, key, values);
            } catch (Throwable throwable) {
            }

        }
    }
}
