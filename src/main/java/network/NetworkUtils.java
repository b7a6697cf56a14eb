package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * What network the device is on, read from the ConnectivityManager. The last network info and
 * detail that a connectivity broadcast handed in are kept for getNetworkInfo(context, false).
 */
public class NetworkUtils {

    public static volatile NetworkInfo networkInfo;
    public static volatile String networkDetail = "";

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The active network info: read again when refresh is set or none is kept, else the kept one. */
    public static NetworkInfo getNetworkInfo(Context context, boolean refresh) {
        if (refresh || networkInfo == null) {
            return getActiveNetworkInfo(context);
        }
        return networkInfo;
    }

    public static void setNetworkInfo(NetworkInfo info) {
        networkInfo = info;
    }

    /** Type and subtype names of the active network, e.g. "MOBILE/LTE"; "" when offline. */
    public static String getNetworkDetail(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName() + "/" + info.getSubtypeName();
    }

    public static void setNetworkDetail(String detail) {
        networkDetail = detail == null ? "" : detail;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return getNetworkStatus(context) == NetInfo.WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetInfo status = getNetworkStatus(context);
        return status == NetInfo.MOBILE_2G || status == NetInfo.MOBILE_3G || status == NetInfo.MOBILE_4G || status == NetInfo.MOBILE_5G;
    }

    public static NetInfo getNetworkStatus(Context context) {
        return toNetInfo(getActiveNetworkInfo(context));
    }

    /** The network graded up to 4G: a 5G connection counts as 4G. */
    public static NetInfo getNetworkStatusFor4G(Context context) {
        NetInfo status = getNetworkStatus(context);
        return status == NetInfo.MOBILE_5G ? NetInfo.MOBILE_4G : status;
    }

    public static NetInfo getNetworkStatusForMainProcess(Context context) {
        return getNetworkStatus(context);
    }

    public static NetInfo queryNetworkType(Context context) {
        return getNetworkStatus(context);
    }

    public static NetInfo getNetInfo(Context context) {
        return getNetworkStatus(context);
    }

    public static NetInfo toNetInfo(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NetInfo.OFF;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetInfo.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetInfo.OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetInfo.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetInfo.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetInfo.MOBILE_5G;
            default:
                return NetInfo.MOBILE_3G;
        }
    }

    /** The network as the app's parameters name it: WIFI, 2G, 3G, 4G, 5G, -1 offline, other. */
    public static String getNetworkType(Context context) {
        switch (getNetworkStatus(context)) {
            case WIFI:
                return "WIFI";
            case MOBILE_2G:
                return "2G";
            case MOBILE_3G:
                return "3G";
            case MOBILE_4G:
                return "4G";
            case MOBILE_5G:
                return "5G";
            case OFF:
                return "-1";
            default:
                return "other";
        }
    }

    public static String getNetStatus(Context context) {
        return getNetworkType(context);
    }

    /** The connection as wifi, mobile, other or none. */
    public static String getConnType(Context context) {
        NetInfo status = getNetworkStatus(context);
        if (status == NetInfo.OFF) {
            return "none";
        }
        return status == NetInfo.WIFI ? "wifi" : isMobileNetwork(context) ? "mobile" : "other";
    }

    /** The device's id (Android id) that the passport requests carry. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Whether the network features can be used now: a network is available. */
    public static boolean isFeatureEnabled(Context context) {
        return isNetworkAvailable(context);
    }
}
