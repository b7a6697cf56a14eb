package app.future2;

import android.util.Log;

/**
 * The work scheduler's log: tags carry the "WM-" prefix and stay within Android's 23 characters.
 */
public class Logger2 {
    public static final Logger2 instance = new Logger2();

    public static Logger2 get() {
        return instance;
    }

    public static String tag(String name) {
        String tag = "WM-" + name;
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
