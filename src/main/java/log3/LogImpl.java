/*
 * Holds one static priority threshold shared by all callers. info, error and debug each test their
 * Android priority against it before building a tagged message.
 */
package log3;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * 按级别过滤的日志封装。消息只会被格式化，不会写入 LogCat。
 */
public class LogImpl {

    /**
     * Starts at DEBUG (3) until setLevel replaces it. Android priorities rise from VERBOSE 2 to
     * ERROR 6.
     */
    public static int level = Log.DEBUG;

    /**
     * For example, with level WARN (5), ERROR (6) passes and INFO (4) does not.
     */
    public static boolean isLoggable(int l) {
        return l >= level;
    }

    /**
     * Appends elements with no separator. A Throwable goes on a new line as its stack trace, and a
     * null element becomes "null". For example, format("net", "code=", 5) gives "[net]:code=5",
     * and a null msg array gives just "[net]:".
     */
    public static String format(String tag, Object... msg) {
        StringBuilder builder = new StringBuilder(10);
        builder.append("[").append(tag).append("]").append(":");
        if (msg != null) {
            if (msg.length > 0) {
                for (Object obj : msg) {
                    if (obj instanceof Throwable) {
                        builder.append("\n").append(Log.getStackTraceString((Throwable) obj));
                    } else if (obj instanceof String) {
                        builder.append((String) obj);
                    } else {
                        if (obj != null) {
                            builder.append(obj.toString());
                        } else {
                            builder.append("null");
                        }
                    }
                }
            }
        }

        return builder.toString();
    }

    @SuppressLint("LogTagMismatch")
    public static void info(String tag, Object... msg) {
        if (isLoggable(Log.INFO)) {
            // The built string is not kept or returned.
            format(tag, msg);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void error(String tag, Object... msg) {
        if (isLoggable(Log.ERROR)) {
            format(tag, msg);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void debug(String tag, Object... msg) {
        if (isLoggable(Log.DEBUG)) {
            format(tag, msg);
        }
    }

    public static void setLevel(int level) {
        LogImpl.level = level;
    }

}
