package app.core;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The stored form of the OAID certificate: Base64 of its UTF-8 PEM text. decode and decodeBase64
 * give the same text, so the md5 of either matches the server's crc.
 */
public class CertCodec {

    public static String encode(String pem) {
        if (TextUtils.isEmpty(pem)) {
            return "";
        }
        return Base64.encodeToString(pem.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The PEM text, or "" when the content is empty or not Base64. */
    public static String decode(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String decodeBase64(String content) {
        return decode(content);
    }
}
