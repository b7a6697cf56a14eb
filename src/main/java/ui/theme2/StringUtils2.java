/*
 * Turns null or empty text into "" and returns other text unchanged.
 */
package ui.theme2;

import android.text.TextUtils;

public class StringUtils2 {
    public static String emptyIfNull(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text;
        }
    }
}
