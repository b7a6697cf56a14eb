/*
 * Holds the crash and log directory paths under the app's external files directory, plus a helper
 * that formats the current time with an Android DateFormat pattern.
 */
package app.env;

import android.text.format.DateFormat;

import app.account2.ServiceConfig;

public class LogPaths implements Thread.UncaughtExceptionHandler {
    public static final String crashDir = ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/crash/";
    public static String logDir = crashDir + "log/";
    public static String logFile = logDir + "log.txt";

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
    }

    public static CharSequence formatDate(CharSequence format) {
        return DateFormat.format(format, System.currentTimeMillis());
    }
}
