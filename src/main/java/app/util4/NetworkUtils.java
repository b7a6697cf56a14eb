package app.util4;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's connection as the players and feeds weigh it: Wi-Fi, mobile data or none.
 */
public final class NetworkUtils {

    public enum NetworkType {
        WIFI, Mobile, Offline
    }

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Any connection other than Wi-Fi (mobile, ethernet, ...) counts as mobile. */
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.Offline;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.Mobile;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != NetworkType.Offline;
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkDisconnected(Context context) {
        return !isNetworkConnected(context);
    }
}
