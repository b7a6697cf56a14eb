/*
 * Gates logging on a shared Settings2 instance built by Builder. Only logError and logThrowable
 * write output, through Log.e, and only when enabled is set; the other level methods check the
 * flag and return without writing anything. The default Builder has enabled false, so nothing is
 * logged until setLog installs settings with the flag on.
 */
package app.log10;

import android.content.Intent;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class Logger2{
    /**
     * The static initializer calls getLog while log is still null, so it builds the default
     * settings.
     */
    public static Settings2 log= getLog();
    public static final DateFormat df = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss");

    public static Settings2 getLog() {
        if (log== null) {
            log= new Builder().build();
            return log;
        }
        return log;
    }

    public static void logError(String tag, String msg) {
        if (Settings2.isEnabled(log)) {
            Log.e(tag, msg);
        }
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        if (Settings2.isEnabled(log)) {
            Log.e(tag, msg);
        }
    }

    public static void logIfDebug(String tag, String msg) {
        // The debug flag leads only to logOff, which writes nothing.
        if (Settings2.isDebugEnabled(log)) {
            logOff(tag, msg);
        }
    }

    public static void logOff(String tag, String msg) {
        if (Settings2.isEnabled(log)) return;
    }

    public static void logInfo(String tag, String msg) {
        if (Settings2.isEnabled(log)) return;
    }

    public static void logVerbose(String tag, String msg) {
        if (Settings2.isEnabled(log)) return;
    }

    public static void logWarn(String tag, String msg) {
        if (Settings2.isEnabled(log)) return;
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void off(String tag, String msg) {
        logOff(tag, msg);
    }

    public static void d(String tag, String msg) {
        logIfDebug(tag, msg);
    }

    public static void logDetail(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static String intentToString(Intent input) {
        return (input == null) ? "intent:{null}" : input.toString();
    }

    /**
     * Passing null here makes every later isEnabled or isDebugEnabled call throw
     * NullPointerException.
     */
    public static void setLog(Settings2 settings) {
        log= settings;
    }


    public static class Settings2  {
        public boolean enabled;
        public boolean debugEnabled;

        public static boolean isEnabled(Settings2 val) {
            return val.enabled;
        }

        public static boolean setEnabledFlag(Settings2 val, boolean enabled2) {
            // The assignment's value is returned, so the result always equals enabled2.
            return val.enabled = enabled2;
        }

        public static boolean setDebugEnabledFlag(Settings2 val, boolean enabledVal) {
            return val.debugEnabled = enabledVal;
        }

        public static boolean isDebugEnabled(Settings2 val) {
            return val.debugEnabled;
        }
    }

    public static class Builder {
        public boolean enabled;

        public Builder setEnabled(boolean enabledVal) {
            this.enabled = enabledVal;
            return this;
        }

        public Settings2 build() {
            Settings2 Log = new Settings2();
            Settings2.setEnabledFlag(Log, enabled);
            // The single enabled flag is copied into both enabled and debugEnabled, so Builder
            // cannot set them apart.
            Settings2.setDebugEnabledFlag(Log, enabled);
            return Log;
        }
    }
}
