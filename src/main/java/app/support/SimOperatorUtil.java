/*
 * Returns the SIM operator code and caches it in a static field for later calls. TelephonyManager
 * is asked first. If that gives nothing and DeviceInfoUtils allows IMSI reading, the first five
 * IMSI characters are used instead.
 */
package app.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import device.info.PrivacyApi;

public class SimOperatorUtil {
    public static String cachedOperator = null;

    public static String getOperatorCode(Context context) {
        // An empty cached value does not count as a hit, so a device without an operator code
        // repeats the lookup on every call.
        if (!TextUtils.isEmpty(cachedOperator)) {
            BiLogger.logDebug("tv.pps.bi.SensitiveCache", "getOperatorCode from cache:" + cachedOperator);
            return cachedOperator;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                cachedOperator = tm.getSimOperator();
                BiLogger.logError("tv.pps.bi.SensitiveCache", "getOperator from system api");
                if (TextUtils.isEmpty(cachedOperator) && DeviceInfoUtils.isImsiReadAllowed(context)) {
                    String imsi = PrivacyApi.getSubscriberId(context);
                    if (imsi != null && imsi.length() >= 5) {
                        // The leading five digits of an IMSI are its 3-digit country code followed
                        // by a 2-digit network code.
                        cachedOperator = imsi.substring(0, 5);
                    }
                    BiLogger.logError("tv.pps.bi.SensitiveCache", "getOperator from imsi");
                }
            } catch (Throwable localThrowable) {
                localThrowable.printStackTrace();
            }
        }
        // A null from the API, or a missing TelephonyManager, ends as "", so callers never receive
        // null.
        if (cachedOperator == null) {
            cachedOperator = "";
        }
        return cachedOperator;
    }

}
