/*
 * Turns a format string and arguments into log text and sends errors to android.util.Log. When the
 * shared debugMode flag is set, format asks findCallerIndex for the first stack frame outside
 * logging classes and prefixes that frame's file and line. error and logError are the methods here
 * that hand the text to Log.e.
 */
package app.log3;

import android.annotation.SuppressLint;
import android.util.Log;

@SuppressLint("UseLogDirectly")
public class AndroidLogSink implements LogSink {
    public static final LogConfig config = new LogConfig();
    public static boolean debugMode = false;

    public final String format(String message, Object... args) {
        // With no args the message is returned as is, so a lone "%" in it is never parsed as a
        // format specifier.
        if (!debugMode) {
            return args.length != 0 ? String.format(message, args) : message;
        }

        // Prefix the caller's file and line
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        int callerIndex = findCallerIndex(stackTraces);
        // Falls back to the outermost frame when every frame from index 3 on has "Log" in its
        // class name.
        if (callerIndex == -1) {
            callerIndex = stackTraces.length - 1;
        }

        StringBuilder header = new StringBuilder();
        header.append("(").append(stackTraces[callerIndex].getFileName()).append(":").append(stackTraces[callerIndex].getLineNumber()).append(") ");
        message = header.append(message).toString();
        return (args.length != 0) ? String.format(message, args) : message;
    }

    public final int findCallerIndex(StackTraceElement[] stackTraces) {
        // This is a substring match, so app.log3.Logs and AndroidLogSink are skipped, but so would
        // be a caller class named like LoginActivity.
        for (int i = 3; i < stackTraces.length; i++) {
            if (!stackTraces[i].getClassName().contains("Log")) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void error(String tag, String message, Object... args) {
        logError(null, tag, message, args);
    }

    public void logError(Throwable e, String tag, String message, Object... args) {
        Log.e(tag, format(message, args), e);
    }

    @Override
    public void warn(String tag, String message, Object... args) {
        format(message, args);
    }

    @Override
    public void verbose(String tag, String message, Object... args) {
        format(message, args);
    }

    @Override
    public void debug(String tag, String message, Object... args) {
        format(message, args);
    }

    @Override
    public void info(String tag, String message, Object... args) {
        format(message, args);
    }
}
