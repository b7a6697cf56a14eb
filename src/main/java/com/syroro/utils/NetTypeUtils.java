/*
 * Classifies the device's current connection from ConnectivityManager's active network in three
 * ways: a coarse NET_TYPE_* code, a readable label such as an SSID, "2G", "3G", "4G" or
 * "Ethernet", and a finer NET_SUB_TYPE_* code for the mobile radio technology. Each call queries
 * the system services afresh and the class keeps no connection state of its own. It also reads and
 * writes one boolean preference through PPPrefHelper, stored in the "hydra_preference"
 * SharedPreferences file.
 */
package com.syroro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.webrtc.Logging;

public class NetTypeUtils {

    public static final String SUB_TAG = "NetTypeUtils";
    public static final String TAG = "SyroRo";

    /**
     * 无连接
     **/
    static public final int NET_TYPE_NONE = 0;
    /**
     * wifi
     **/
    static public final int NET_TYPE_WIFI = 1;
    /**
     * 移动网络
     **/
    static public final int NET_TYPE_MOBILE = 2;
    /**
     * 以太网
     **/
    static public final int NET_TYPE_ETHERNET = 3;
    /**
     * 未知
     **/
    static public final int NET_TYPE_UNKNOW = -1;

    // Network sub's TypeFlag
    public static int NET_SUB_TYPE_UNKNOW = -1;
    /**
     * Codes returned by getNetDetailType. They are numbered here on their own, and
     * getNetDetailType maps TelephonyManager subtypes onto them case by case.
     */
    public static int NET_SUB_TYPE_NONE = 0x00000000;
    public static int NET_SUB_TYPE_WIFI = 0x00000001;
    public static int NET_SUB_TYPE_GPRS = 0x00000003;
    public static int NET_SUB_TYPE_EDGE = 0x00000004;
    public static int NET_SUB_TYPE_CDMA = 0x00000005;
    public static int NET_SUB_TYPE_1xRTT = 0x00000006;
    public static int NET_SUB_TYPE_IDEN = 0x00000007;

    public static int NET_SUB_TYPE_UMTS = 0x00000008;
    public static int NET_SUB_TYPE_EVDO_0 = 0x00000009;
    public static int NET_SUB_TYPE_EVDO_A = 0x0000000a;
    public static int NET_SUB_TYPE_HSDPA = 0x0000000b;
    public static int NET_SUB_TYPE_HSUPA = 0x0000000c;
    public static int NET_SUB_TYPE_HSPA = 0x0000000d;
    public static int NET_SUB_TYPE_EVDO_B = 0x0000000e;
    public static int NET_SUB_TYPE_EHRPD = 0x0000000f;

    public static int NET_SUB_TYPE_HSPAP = 0x00000010;
    public static int NET_SUB_TYPE_LTE = 0x00000011;
    public static int NET_SUB_TYPE_TDSCDMA = 0x00000012;
    public static int NET_SUB_TYPE_WCDMA = 0x00000013;
    public static int NET_SUB_TYPE_CDMA2000 = 0x00000014;

    /**
     * 获取网络类型
     */
    public static int GetNetType(Context context) {
        // A missing active network and one that exists but is not connected both give
        // NET_TYPE_NONE. A connected network whose type is not Wi-Fi, mobile or Ethernet, such as
        // TYPE_BLUETOOTH or TYPE_VPN, gives NET_TYPE_UNKNOW.
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        if (!(info != null && info.isConnected())) {
            return NET_TYPE_NONE;
        }
        // Repeats the test above, so in the branches below info is non-null and connected.
        if (!(info != null && info.isConnected())) {
            return NET_TYPE_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NET_TYPE_MOBILE;
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NET_TYPE_ETHERNET;
        } else {
            return NET_TYPE_UNKNOW;
        }
    }

    /**
     * Key of the flag written by savePermanentMobileDataInfo and read by getMobileDataAccessible.
     */
    private static final String PREF_USE_PERMANENT_MOBILE_DATA = "usePermanentMobileData";

    public static boolean getMobileDataAccessible(Context context)
    {
        // Reads from the "hydra_preference" file; a key that was never saved reads as false.
        return PPPrefHelper.getBoolean(context, PREF_USE_PERMANENT_MOBILE_DATA, false);
    }

    /**
     * For Wi-Fi the label is the SSID from getSSID, which may be the empty string. Otherwise a
     * null active network gives "None". A network that is present but not connected, or connected
     * as a type other than mobile or Ethernet, keeps the initial "Unknow".
     */
    public static String getNetDetail(Context context){
        int net_type = GetNetType(context);
        String type = "Unknow";
        if(net_type == NET_TYPE_WIFI){
            type = getSSID(context);
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                type = "None";
            }
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String _strSubTypeName = networkInfo.getSubtypeName();
                    int networkType = networkInfo.getSubtype();
                    // Known subtypes map to generation labels, and LTE alone yields "4G". For
                    // example NETWORK_TYPE_HSPAP gives "3G" and NETWORK_TYPE_EDGE gives "2G".
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            type = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            type = "3G";
                            break;
                        default:
                            // Unlisted subtypes fall back to a case-insensitive match on the
                            // subtype name, so a name of "wcdma" still gives "3G"; any other name
                            // leaves "Unknow".
                            if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                    || _strSubTypeName.equalsIgnoreCase("WCDMA")
                                    || _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                type = "3G";
                            }
                            break;
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    type = "Ethernet";
                }
            }
        }
        Logging.d(SUB_TAG, "Network Detail : [" + type + "].");
        return type;
    }

    /**
     * Returns NET_SUB_TYPE_NONE when the service or active network is missing or the network is
     * not connected. Connected Wi-Fi gives NET_SUB_TYPE_WIFI. A connected network of any other
     * non-mobile type, Ethernet included, also gives NET_SUB_TYPE_NONE, because _nSubType keeps
     * its initial value.
     */
    public static int getNetDetailType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            return NET_SUB_TYPE_NONE;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo == null) {
            return NET_SUB_TYPE_NONE;
        }
        if (networkInfo.isConnected()) {
            int _nSubType = NET_SUB_TYPE_NONE;
            // Logs the raw network details before classifying them.
            Logging.d(SUB_TAG, "network typename:" + networkInfo.getTypeName());
            Logging.d(SUB_TAG, "network extrainfo:" + networkInfo.getExtraInfo());
            Logging.d(SUB_TAG, "network subtypeName:" + networkInfo.getSubtypeName());
            Logging.d(SUB_TAG, "network state:" + networkInfo.getState().name());

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                _nSubType = NET_SUB_TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Each listed TelephonyManager subtype maps to exactly one NET_SUB_TYPE_* code,
                // e.g. NETWORK_TYPE_LTE to NET_SUB_TYPE_LTE (0x11).
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        _nSubType = NET_SUB_TYPE_GPRS;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        _nSubType = NET_SUB_TYPE_EDGE;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        _nSubType = NET_SUB_TYPE_CDMA;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        _nSubType = NET_SUB_TYPE_EVDO_0;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        _nSubType = NET_SUB_TYPE_EVDO_A;
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        _nSubType = NET_SUB_TYPE_1xRTT;
                        break;

                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        _nSubType = NET_SUB_TYPE_IDEN;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        _nSubType = NET_SUB_TYPE_UMTS;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        _nSubType = NET_SUB_TYPE_HSDPA;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        _nSubType = NET_SUB_TYPE_HSUPA;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        _nSubType = NET_SUB_TYPE_HSPA;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        _nSubType = NET_SUB_TYPE_EVDO_B;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        _nSubType = NET_SUB_TYPE_EHRPD;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        _nSubType = NET_SUB_TYPE_LTE;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        _nSubType = NET_SUB_TYPE_HSPAP;
                        break;
                    default:
                        // Unlisted subtypes are matched by name, case-insensitively, in the order
                        // TD-SCDMA, WCDMA, CDMA2000. No match gives NET_SUB_TYPE_UNKNOW (-1),
                        // which differs from the 0 returned when there is no connection.
                        if(networkInfo.getSubtypeName().equalsIgnoreCase("TD-SCDMA")){
                            _nSubType = NET_SUB_TYPE_TDSCDMA;
                        }else if(networkInfo.getSubtypeName().equalsIgnoreCase("WCDMA")){
                            _nSubType = NET_SUB_TYPE_WCDMA;
                        }else if(networkInfo.getSubtypeName().equalsIgnoreCase("CDMA2000")){
                            _nSubType = NET_SUB_TYPE_CDMA2000;
                        }else{
                            _nSubType = NET_SUB_TYPE_UNKNOW;
                        }
                        break;
                }
            }
            return _nSubType;
        }
        return NET_SUB_TYPE_NONE;
    }

    /**
     * Returns the SSID WifiManager reports for the current connection, or "" when that value is
     * null or empty. It does not check whether Wi-Fi is actually the active or connected network.
     */
    public static String getSSID(Context context) {

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        String ssid = wm.getConnectionInfo().getSSID();
        if (!TextUtils.isEmpty(ssid)) {
            return ssid;
        } else {
            return "";
        }
    }

    /**
     * Returns the active network's extra info only for connected Wi-Fi. A missing service, no
     * active network, a disconnected network or any other type gives null.
     */
    public static String getWifiExtraName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null)
            return null;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo == null)
            return null;
        if (networkInfo.isConnected()) {
            Logging.d(SUB_TAG, "network extrainfo:" + networkInfo.getExtraInfo());
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return networkInfo.getExtraInfo();
            }
        }
        return null;
    }

    static public void savePermanentMobileDataInfo(Context context, boolean _bPermanen)
    {
        // commit() writes synchronously, so a following getMobileDataAccessible call sees the new
        // value.
        PPPrefHelper.putBoolean(context, PREF_USE_PERMANENT_MOBILE_DATA, _bPermanen);
    }
}
