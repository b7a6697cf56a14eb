/*
 * Static logging helpers that concatenate their arguments into one string and, while a shared
 * static flag is on, send error messages to Android's error log.
 */
package logging3;

import android.util.Log;

import push.channel.StringUtils2;

public class LogUtils2 {
    /**
     * Public and mutable, so any caller can switch output on or off at runtime.
     */
    public static boolean debugEnabled = true;

    public static String join(Object... args) {
        StringBuilder sb = new StringBuilder(100);
        // Null arguments are skipped and no separator is added, so join("a", null, 1) gives "a1".
        for (Object arg : args) {
            if (arg != null) {
                sb.append(String.valueOf(arg));
            }
        }
        return sb.toString();
    }

    public static void debug(String TAG, Object... args) {
        if (StringUtils2.isNullString(TAG) || args == null) {
            return;
        }

        String str = join(args);
        if (isDebugEnabled()) {
            // The message is formatted but never written out.
            new StringBuilder().append("[").append(TAG).append("] ").append(str);
        }
    }

    /**
     * 打印错误信息日志
     * 
     * @param tag TAG标记
     * @param args 要打印的信息
     */
    public static void error(String tag, Object... args) {
        // A tag rejected by StringUtils2.isNullString, or a null args array, drops the message
        // silently.
        if (StringUtils2.isNullString(tag) || args == null) {
            return;
        }

        String str = join(args);
        if (isDebugEnabled()) {
            // The Android log tag is fixed; the caller's tag goes into the text instead, as "[tag]
            // message".
            Log.e("PushSDK", "[" + tag + "] " + str);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

}
