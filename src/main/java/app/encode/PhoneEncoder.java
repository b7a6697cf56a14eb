package app.encode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.crypto.Md5Util;

/**
 * The passport's encodings of session values: a hash for ids, and a phone number made fit to
 * travel in a url.
 */
public class PhoneEncoder {

    public static String hash(String value) {
        return Md5Util.md5(value);
    }

    public static String encodePhone(String phone) {
        try {
            return URLEncoder.encode(phone, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return phone;
        }
    }
}
