package util;

import android.util.Log;

import com.iqiyi.cable.CableConfig;

/**
 * The log of Cable (the cross-process module calls): format strings with their arguments, written
 * to the logger of the installed CableConfig (debug lines only in its debug mode), or to logcat
 * while none is installed.
 */
public final class LogUtils {

    private LogUtils() {
    }

    private static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void debug(String tag, String fmt, Object... args) {
        CableConfig config = CableConfig.getInstance();
        if (config == null) {
            Log.d(tag, format(fmt, args));
        } else if (config.isDebugMode() && config.getLogger() != null) {
            config.getLogger().debug(tag, format(fmt, args));
        }
    }

    public static void warn(String tag, String fmt, Object... args) {
        CableConfig config = CableConfig.getInstance();
        if (config == null || config.getLogger() == null) {
            Log.w(tag, format(fmt, args));
        } else {
            config.getLogger().warn(tag, format(fmt, args));
        }
    }

    public static void error(String tag, String fmt, Object... args) {
        CableConfig config = CableConfig.getInstance();
        if (config == null || config.getLogger() == null) {
            Log.e(tag, format(fmt, args));
        } else {
            config.getLogger().error(tag, format(fmt, args));
        }
    }
}
