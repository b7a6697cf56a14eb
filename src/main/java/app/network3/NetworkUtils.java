/*
 * Answers connectivity questions through Android system services, returning false instead of
 * failing when the context, the service or its connection info is missing; isConnected combines
 * the Wi-Fi address check with the active-network check.
 */
package app.network3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }

        // Reports whether the active network can be used, which is a weaker test than being fully
        // connected.
        return info.isAvailable();
    }


    /**
     * 判断WiFi是否已开启并获得IP地址
     *
     * @param context 上下文
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A missing WifiInfo counts as address 0, which this method treats as not connected.
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        return wifiManager.isWifiEnabled() && ipAddress != 0;
    }


    public static boolean isConnected(Context context) {
        // Short-circuits, so the active-network check only runs when Wi-Fi has no address.
        return isWifiConnected(context) || isNetworkAvailable(context);
    }
}
