package app.util4;

import android.text.TextUtils;

import java.io.File;

import app.crypto.Md5Util;

/**
 * MD5 digests of text and files, as lowercase hex.
 */
public class HashUtils {

    /** Whether a hash or signature is missing (null or empty). */
    public static boolean isEmpty(String hash) {
        return TextUtils.isEmpty(hash);
    }

    /** The MD5 of the text, used as a short stable key (file names, session ids). */
    public static String hash(String text) {
        return Md5Util.md5(text);
    }

    /** The MD5 of the file's bytes; "" when it can't be read. */
    public static String computeFileHash(File file) {
        return file == null ? "" : app.syvario.HashUtils.md5(file);
    }

    /** Whether the file's MD5 matches the expected signature (case aside); an empty signature never matches. */
    public static boolean verifySign(String sign, File file) {
        return !TextUtils.isEmpty(sign) && sign.equalsIgnoreCase(computeFileHash(file));
    }
}
