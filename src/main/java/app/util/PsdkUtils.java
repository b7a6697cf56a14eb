package app.util;

import android.content.Context;

import app.util7.StringUtils2;

/**
 * The sign-in screens' helpers under the name that they import: those of StringUtils2, and the
 * count shown beside a nickname.
 */
public class PsdkUtils extends StringUtils2 {

    public static boolean isWxAppInstalled(Context context) {
        return isWxInstalled(context);
    }

    /** A nickname's length as the counter shows it: two counted units (one Chinese character) make one. */
    public static int getDisplayCount(int charCount) {
        return (charCount + 1) / 2;
    }
}
