package crypto;

import app.crypto.Md5Util;

/**
 * The passport's one-way encoding of a value it sends: a password hash, or the sign of a payload
 * with its salt (SmsApi). The MD5 of the text as lowercase hex.
 */
public class PhoneEncoder {

    public static String encode(String text) {
        return Md5Util.md5(text);
    }
}
