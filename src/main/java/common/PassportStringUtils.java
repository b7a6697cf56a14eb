package common;

import android.text.TextUtils;

/** Text helpers of the passport requests. */
public final class PassportStringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** The text, or "" for null, so that it can go into a request. */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }
}
