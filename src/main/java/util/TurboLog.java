package util;

import android.util.Log;

/**
 * Log of the network turbo controllers (cellular and dual Wi-Fi): info and debug lines under the
 * controller's tag.
 */
public final class TurboLog {

    private TurboLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
