package crypto;

import android.util.Base64;

import app.crypto.CipherUtil;

/**
 * Encrypts a "longitude,latitude" text before the privacy API hands it on: AES with the app's
 * secret key, which serves as the IV too, then URL-safe Base64. A text that cannot be encrypted
 * gives "", so no plain location leaves.
 */
public class LocationEncoder {

    public static String getKey() {
        return CipherUtil.secretKey;
    }

    public static String getIv() {
        return CipherUtil.secretKey;
    }

    public static String encode(String text, String key, String iv) {
        try {
            return Base64.encodeToString(CipherUtil.encryptBytes(iv, key, text.getBytes()),
                    Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }
}
