/*
 * Static logging front that passes each call to one replaceable ILog, by default DefaultLog.
 * DefaultLog writes to Android's Log only while the flag set through setDebug is on, and it joins
 * the varargs into one string first. A custom logger receives the raw arguments and ignores the
 * debug flag unless it reads isDebug itself.
 */
package org.velreren.video.module.utils;

import android.util.Log;

import androidx.annotation.Keep;

@Keep
public final class LogUtils {

    private static ILog sLogger = new DefaultLog();
    private static boolean sDebug;

    /**
     * Joins arguments with no separator, so ("id=", 5) gives "id=5". A single argument goes
     * through String.valueOf, so one null prints "null". Nulls among several arguments are
     * skipped, so ("a", null, 3) gives "a3".
     */
    private static String joinMsgList(Object... msgList) {
        if (msgList.length == 0) {
            return "";
        }

        if (msgList.length == 1) {
            return String.valueOf(msgList[0]);
        }

        StringBuilder builder = new StringBuilder();

        for (Object msg : msgList) {
            if (msg != null) {
                try {
                    builder.append(String.valueOf(msg));
                } catch (Exception ignored) {}
            }
        }

        return builder.toString();
    }

    private LogUtils() {}

    public static void d(String tag, Object... msg) {
        sLogger.d(tag, msg);
    }

    public static void e(String tag, Object... msg) {
        sLogger.e(tag, msg);
    }

    public static void i(String tag, Object... msg) {
        sLogger.i(tag, msg);
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * A null logger is ignored, so sLogger is never null and the static methods need no null
     * check.
     */
    public static void setLogger(ILog logger) {
        if (logger != null) {
            sLogger = logger;
        }
    }

    public static void v(String tag, Object... msg) {
        sLogger.v(tag, msg);
    }

    public static void w(String tag, Object... msg) {
        sLogger.w(tag, msg);
    }

    @Keep
    public interface ILog {

        void d(String tag, Object... msg);

        void e(String tag, Object... msg);

        void i(String tag, Object... msg);

        void v(String tag, Object... msg);

        void w(String tag, Object... msg);
    }

    @Keep
    public static class DefaultLog implements ILog {

        @Override
        public void d(String tag, Object... msg) {
            if (isDebug()) {
                Log.d(tag, joinMsgList(msg));
            }
        }

        @Override
        public void e(String tag, Object... msg) {
            if (isDebug()) {
                Log.e(tag, joinMsgList(msg));
            }
        }

        @Override
        public void i(String tag, Object... msg) {
            if (isDebug()) {
                Log.i(tag, joinMsgList(msg));
            }
        }

        @Override
        public void v(String tag, Object... msg) {
            if (isDebug()) {
                Log.v(tag, joinMsgList(msg));
            }
        }

        @Override
        public void w(String tag, Object... msg) {
            if (isDebug()) {
                Log.w(tag, joinMsgList(msg));
            }
        }
    }
}
