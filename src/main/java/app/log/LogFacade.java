package app.log;

import android.util.Log;

public class LogFacade {
    /**
     * Every call goes to Logger2.debug, so output is gated by Logger2.level.
     */
    public static void log(String tag, Object... args) {
        Logger2.debug(tag, args);
    }

    /**
     * An error line: the message followed by its arguments, joined as Logger2.format joins them.
     */
    public static void errorFormat(String tag, String message, Object... args) {
        Object[] parts = new Object[args == null ? 1 : args.length + 1];
        parts[0] = message;
        if (args != null) {
            System.arraycopy(args, 0, parts, 1, args.length);
        }
        Logger2.error(tag, parts);
    }

    /**
     * An info line under tag, headed by the sub tag.
     */
    public static void infoText(String tag, String subTag, String text) {
        if (Logger2.isLoggable(Log.INFO)) {
            Log.i(tag, Logger2.format(subTag, text));
        }
    }

    /**
     * Sets the threshold to VERBOSE, the lowest standard priority, so isLoggable passes for every
     * level.
     */
    public static void setQuietLevel() {
        Logger2.setLevel(Log.VERBOSE);
    }
}
