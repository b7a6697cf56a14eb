/*
 * Resolves one device MAC address by combining per-interface lookups (wlan0, then eth0) with the
 * Wi-Fi MAC from PrivacyApi, and keeps the first result for the life of the process. The order of
 * the two sources depends on the Android version. A result that is empty or listed in
 * PrivacyApi.whiteMacAddresses sends the lookup on to the other source.
 */
package device.info;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.log3.Logger2;

import java.net.SocketException;

/**
 * 隐私策略辅助类
 */
public class PrivacyHelper {
    public static String cachedWhiteMac = "";
    public static boolean cached;

    /**
     * A SocketException from either lookup is printed and whatever mac holds at that point is
     * returned; if wlan0 throws, eth0 is not tried and the result is empty.
     */
    public static String getConfiguredMac(Context context) {
        String mac = "";
        try {
            //先取wlan0，为空再取eth0
            mac = PrivacyApi.getMacOfInterface(context, "wlan0");
            if (TextUtils.isEmpty(mac)) {
                mac = PrivacyApi.getMacOfInterface(context, "eth0");
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return mac;
    }


    /**
     * synchronized so that concurrent first calls run the lookup only once; after that cached is
     * true and cachedWhiteMac is returned, even when it is empty.
     */
    public static synchronized String getWhiteMacAddress(Context context) {
        if (cached) {
            Logger2.logWithValue("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#cache:", cachedWhiteMac);
            return cachedWhiteMac;
        }
        String mac;
        //Android 6.0及以上优先从网络接口获取，以下优先使用wifi获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            mac = getConfiguredMac(context);
            Logger2.logWithValue("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#getMacByConfig:", mac);
            // On API 23 and above the interface MAC wins unless it is empty or a placeholder such
            // as 02:00:00:00:00:00; in that case the Wi-Fi MAC is used as returned, placeholder or
            // not.
            if (TextUtils.isEmpty(mac) || PrivacyApi.whiteMacAddresses.contains(mac)) {
                mac = PrivacyApi.getWifiMac(context);
            }
        } else {
            mac = PrivacyApi.getWifiMac(context);
            Logger2.logWithValue("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#getPhWhiteWifiMac:", mac);
            if (TextUtils.isEmpty(mac) || PrivacyApi.whiteMacAddresses.contains(mac)) {
                mac = getConfiguredMac(context);
            }
        }
        // A null from either source is stored as an empty string.
        if (mac == null) {
            mac = "";
        }
        cachedWhiteMac = mac;
        cached = true;
        return mac;
    }
}
