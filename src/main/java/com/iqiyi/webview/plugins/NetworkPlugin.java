/*
 * Reports the device's connection to web pages. getStatus returns a provider code derived from the
 * SIM operator string and a network type label derived from the active network's type and subtype.
 */
package com.iqiyi.webview.plugins;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import webview.bridge.WebPlugin;
import bridge.BubbleController;
import webview.bridge.SafeJson;

import network.NetworkUtils;

/**
 * 此类用于H5获取当前用户网络环境
 */
@WebViewPlugin(name = "Network")
public class NetworkPlugin extends WebPlugin {

    /**
     * 获取网络状态
     */
    @PluginMethod
    public void getStatus(BubbleController bubble) {
        // provider is the int code from getSimCarrier, and networkStatus is the string label from
        // getNetworkType.
        SafeJson json = new SafeJson();
        json.put("provider", getSimCarrier(getActivity()));
        json.putString("networkStatus", getNetworkType(getActivity()));
        bubble.resolve(json);
    }

    /**
     *  获取sim运营商
     *  中国移动、中国联通、中国电信
     */
    public final int getSimCarrier(Activity activity) {
        // Returns 1 for any of the first three operator codes and 2 or 3 for one code each. A null
        // activity, or any other operator string including an empty one, gives 0.
        if (activity == null) return 0;
        String operator = ((TelephonyManager) (activity.getSystemService(Context.TELEPHONY_SERVICE))).getSimOperator();
        if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
            return 1;
        }
        if ("46001".equals(operator)) {
            return 2;
        }
        if ("46003".equals(operator)) {
            return 3;
        }
        return 0;
    }

    public static String getNetworkType(Context context) {
        // Stays disconnect when the context is null, when there is no active network, or when the
        // active network is not connected.
        String result = "disconnect";
        if (context == null)
            return result;
        //获取当前网络信息
        NetworkInfo link = NetworkUtils.getActiveNetworkInfo(context);
        if (link != null && link.isConnected()) {
            //存在网络连接
            int type = link.getType();
            int subType = link.getSubtype();
            String name = link.getSubtypeName();

            // Wi-Fi gives WIFI, and mobile maps its subtype to 2G, 3G, 4G or 5G. Any other
            // connection type, such as ethernet, leaves the result as disconnect.
            if (type == ConnectivityManager.TYPE_WIFI) {
                result = "WIFI";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        result = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        result = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result = "4G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_NR:
                        result = "5G";
                        break;
                    // Mobile subtypes not listed above return the system's subtype name unchanged.
                    default:
                        result = name;
                        break;
                }
            }
        }
        return result;
    }
}
