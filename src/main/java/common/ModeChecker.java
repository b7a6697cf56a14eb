package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mode.ModeHandler;

/**
 * Whether pingbacks can go out now: the host's handler decides when one is set, else the system's
 * active network.
 */
public final class ModeChecker {

    private static volatile ModeHandler modeHandler;

    public static void setModeHandler(ModeHandler handler) {
        modeHandler = handler;
    }

    public static boolean isNetworkAvailable(Context context) {
        ModeHandler handler = modeHandler;
        if (handler != null) {
            return handler.isNetworkAvailable(context);
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
