/*
 * Reads and writes encrypted strings in the SharedPreferences file named key. writeValue encrypts
 * with Crypto.getKey and stores the result through SharedPrefs. readValue fetches the stored text
 * and decrypts it with the same key. Both methods are synchronized on the class.
 */
package storage4;

import android.content.Context;

import app.crypto.Crypto;
import app.util8.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class SecureStore {
    public static synchronized String readValue(Context context, String key, String valueKey) {
        String decrypted = null;
        if (context != null && !StringUtils2.isBlank(key) && !StringUtils2.isBlank(valueKey)) {
            try {
                // The empty default makes a missing entry look blank, so the method returns null
                // without decrypting anything.
                String encrypted = SharedPrefs.getString4(context, key, valueKey, "");
                if (!StringUtils2.isBlank(encrypted)) {
                    decrypted = Crypto.decrypt(Crypto.getKey(), encrypted);
                    return decrypted;
                }
            } catch (Throwable throwable) {
            }

            // Reached when the stored text is blank or when reading or decryption threw, so
            // decrypted is still null here.
            return decrypted;
        } else {
            // A null context or a blank key or valueKey returns null.
            return null;
        }
    }

    public static synchronized void writeValue(Context context, String key, String valueKey, String value) {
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
