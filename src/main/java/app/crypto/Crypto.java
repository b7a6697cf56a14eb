package app.crypto;

import android.util.Base64;

/**
 * Encrypts the values that the secure store keeps, with the app's own key. A value that cannot be
 * encrypted or decrypted with that key is kept as it is.
 */
public class Crypto {

    private static final int FLAGS = Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE;

    public static String getKey() {
        return CipherUtil.secretKey;
    }

    public static String encrypt(String key, String value) {
        if (value == null) {
            return null;
        }
        try {
            return Base64.encodeToString(CipherUtil.encryptBytes(key, key, value.getBytes()), FLAGS);
        } catch (Exception e) {
            return value;
        }
    }

    public static String decrypt(String key, String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(CipherUtil.decryptBytes(key, key, Base64.decode(value, FLAGS)));
        } catch (Exception e) {
            return value;
        }
    }
}
