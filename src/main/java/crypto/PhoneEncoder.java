package crypto;

import app.crypto.Md5Util;
import app.util4.ScreenBounds;
import keys.PublicKeys;

/**
 * The passport's one-way encoding of a value it sends: a password hash, or the sign of a payload
 * with its salt (SmsApi). The MD5 of the text as lowercase hex.
 */
public class PhoneEncoder {

    public static String encode(String text) {
        return Md5Util.md5(text);
    }

    /**
     * A phone number that the server must read back (the SMS code request): RSA with the server's
     * public key as Base64, as the app sends its location; null where it can't be encrypted.
     */
    public static String encrypt(String phone) {
        return ScreenBounds.encrypt(phone, PublicKeys.PUBLIC_KEY);
    }
}
