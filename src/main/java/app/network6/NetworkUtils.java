/*
 * Reports whether the active network is metered, using the given ConnectivityManager.
 */
package app.network6;

import android.net.ConnectivityManager;

public final class NetworkUtils {

    public static boolean isMeteredNetwork(ConnectivityManager connectivityManager) {
        return connectivityManager.isActiveNetworkMetered();
    }
}
