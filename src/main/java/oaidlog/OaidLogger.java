package oaidlog;

import android.util.Log;

/**
 * Debug log of the OAID providers: the pieces of a message joined by spaces under one tag.
 */
public final class OaidLogger {

    private static final String TAG = "OAID";

    private OaidLogger() {
    }

    public static void log(Object... message) {
        if (message == null || message.length == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Object piece : message) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(piece);
        }
        Log.d(TAG, builder.toString());
    }
}
