package com.iqiyi.passportsdk.utils;

import android.util.Log;

import java.util.LinkedList;
import java.util.Locale;

/**
 * The passport's log: lines go to logcat while debugging, and the instance keeps the last lines
 * (sign-in steps) so that the passport can hand them on as text.
 */
public class LogUtils2 {
    private static final int MAX_LINES = 100;
    private static volatile boolean debug = true;
    private static final LogUtils2 INSTANCE = new LogUtils2();

    private final LinkedList<String> logs = new LinkedList<>();

    public static LogUtils2 getInstance() {
        return INSTANCE;
    }

    public static LogUtils2 getRecorder() {
        return INSTANCE;
    }

    public static LogUtils2 d() {
        return INSTANCE;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(String tag, Object msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, Object msg) { log(tag, msg); }
    public static void d(String tag, Object msg) { log(tag, msg); }
    public static void logMessage(String tag, Object msg) { log(tag, msg); }
    public static void logDebug(String tag, Object msg) { log(tag, msg); }

    public static void logError(String tag, Object msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logError(String tag, String format, Object... args) { error(tag, format, args); }

    /** A format with its arguments; a message without placeholders gets the arguments appended. */
    public static void logFormat(String tag, String format, Object... args) {
        if (debug) {
            Log.d(tag, format(format, args));
        }
    }

    public static void logWithArg(String tag, String format, Object... args) { logFormat(tag, format, args); }

    public static void error(String tag, String format, Object... args) {
        if (debug) {
            Log.e(tag, format(format, args));
        }
    }

    static String format(String format, Object... args) {
        if (format == null) {
            format = "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        if (format.contains("%")) {
            try {
                return String.format(Locale.US, format, args);
            } catch (java.util.IllegalFormatException e) {
                // falls through to appending
            }
        }
        StringBuilder sb = new StringBuilder(format);
        for (Object arg : args) {
            sb.append(arg);
        }
        return sb.toString();
    }

    /** Keeps the line among the last MAX_LINES. */
    public synchronized void append(String line) {
        logs.add(line);
        while (logs.size() > MAX_LINES) {
            logs.removeFirst();
        }
    }

    public void log(String line) {
        append(line);
    }

    public void record(String line) {
        append(line);
    }

    public void a(String line) {
        append(line);
    }

    public synchronized LinkedList<String> getLogs() {
        return new LinkedList<>(logs);
    }

    public synchronized String getLogText() {
        StringBuilder sb = new StringBuilder();
        for (String line : logs) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }
}
