/*
 * String helpers that treat null, empty, and the literal text "null" in any letter case as empty.
 */
package text;

import android.text.TextUtils;

public class StringUtils2 {

    public static boolean isEmptyOrNull(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text);
    }

    public static String nullToEmpty(String str) {
        if (isEmptyOrNull(str)) {
            return "";
        }
        return str;
    }
}
