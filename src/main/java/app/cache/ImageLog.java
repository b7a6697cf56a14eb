/*
 * Level-gated logging helpers. format builds "[tag]:" followed by each argument, with Throwables
 * as a stack trace on a new line and nulls as "null". The error, warn, info and verbose methods
 * use priorities 6, 5, 4 and 2, matching android.util.Log, and format their messages only when
 * ownLog allows that priority.
 */
package app.cache;

import android.annotation.SuppressLint;
import android.util.Log;

public class ImageLog {
    public static int level = 4;

    public static String format(String tag, Object... objArr) {
        // 10 is only the initial capacity; the builder grows as arguments are appended.
        StringBuilder sb = new StringBuilder(10);
        sb.append("[");
        sb.append(tag);
        sb.append("]");
        sb.append(":");
        if (objArr != null && objArr.length > 0) {
            for (Object obj : objArr) {
                if (obj instanceof Throwable) {
                    sb.append("\n");
                    sb.append(Log.getStackTraceString((Throwable) obj));
                } else if (obj instanceof String) {
                    sb.append((String) obj);
                } else if (obj != null) {
                    sb.append(obj.toString());
                } else {
                    sb.append("null");
                }
            }
        }
        return sb.toString();
    }

    @SuppressLint("LogTagMismatch")
    public static void error(String tag, Object... messages) {
        if (ownLog(6)) {
            format(tag, messages);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void info(String tag, Object... messages) {
        if (ownLog(4)) {
            format(tag, messages);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void verbose(String tag, Object... messages) {
        if (ownLog(2)) {
            format(tag, messages);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void warn(String tag, Object... messages) {
        if (ownLog(5)) {
            format(tag, messages);
        }
    }

    /**
     * Passes when the priority is at least the current level. At the default level of 4, warn (5)
     * passes and verbose (2) is skipped.
     */
    public static boolean ownLog(int level) {
        return level >= ImageLog.level;
    }

    public static void setLevel(int level) {
        ImageLog.level = level;
    }
}
