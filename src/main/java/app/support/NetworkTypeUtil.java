/*
 * Turns the NetworkUtils connection status into a short label and answers whether a network is
 * usable. When no status can be read, it falls back to NetworkUtils' own availability check.
 */
package app.support;

import android.content.Context;

import network.NetInfo;
import network.NetworkUtils;

public class NetworkTypeUtil {

    public static String getNetworkType(Context context){
        String netType = "";
        switch (NetworkUtils.getNetworkStatus(context)) {
            case WIFI:
                netType = "WIFI";
                break;
            case MOBILE_3G:
                netType = "3G";
                break;
            case MOBILE_4G:
                netType = "4G";
                break;
            case MOBILE_5G:
                netType = "5G";
                break;
            // A disconnected state maps to "-1", and any status not listed here becomes "other".
            case OFF:
                netType = "-1";
                break;
            default:
                netType = "other";
                break;
        }

        return netType;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetInfo netInfo = null;
        // With a null context, or when the status comes back null, the answer comes from
        // NetworkUtils.isNetworkAvailable. Otherwise any status except OFF counts as available.
        if (context != null) {
            netInfo = NetworkUtils.getNetworkStatus(context);
        } else {
            return NetworkUtils.isNetworkAvailable(context);
        }
        // 检测API是否能够检测到可用网络
        if (netInfo != null) {
            return netInfo != NetInfo.OFF;
        } else {
            return NetworkUtils.isNetworkAvailable(context);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
