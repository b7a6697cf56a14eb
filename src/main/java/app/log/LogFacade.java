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
     * Sets the threshold to VERBOSE, the lowest standard priority, so isLoggable passes for every
     * level.
     */
    public static void setQuietLevel() {
        Logger2.setLevel(Log.VERBOSE);
    }
}
