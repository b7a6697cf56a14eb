/*
 * Static switches for this SDK's logging. error writes to Log.e under the fixed tag "mcssdk---",
 * prefixed with tag and separator, only when both errorEnabled and enabled are true; debug is
 * gated the same way on debugEnabled and enabled.
 */
package app.mcs;

import android.util.Log;

public class McsLog {
    public static String tag = "MCS";
    public static boolean enabled = true;
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static String separator = "-->";

    public static void debug(String message) {
        if (debugEnabled && enabled) {
            new StringBuilder().append(tag).append(separator).append(message);
        }
    }

    public static void error(String message) {
        if (errorEnabled && enabled) {
            Log.e("mcssdk---", tag + separator + message);
        }
    }
}
