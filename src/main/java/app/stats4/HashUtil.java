package app.stats4;

import app.crypto.Md5Util;

/** The hash the traffic code salts fake ids with (FlowHelper): the MD5 hex of the text. */
public final class HashUtil {

    private HashUtil() {
    }

    public static String hash(String text) {
        return Md5Util.md5(text);
    }
}
