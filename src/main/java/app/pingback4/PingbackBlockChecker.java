/*
 * Tells whether a pingback's "shortBaseUrl-t" key appears in the cloud-controlled comma-separated
 * list, reporting a match only while MMKV initialization has not failed.
 */
package app.pingback4;

import android.text.TextUtils;

import java.util.Arrays;

import app.pingback6.CloudControlManager;
import org.velreren.android.pingback.Pingback;
import storage.pingback.MmkvInitializer;

/**
 * 判断是否是黑名单。
 *
 */
public class PingbackBlockChecker {
    public static boolean isInBlockList(Pingback mPingback) {
        String shortBaseUrl = mPingback.getShortBaseUrl();
        String useMmkvList = CloudControlManager.getUseMmkv();
        if (TextUtils.isEmpty(useMmkvList)) {
            return false;
        }
        // For example, base "act" with t "20" gives "act-20"; a missing t concatenates as
        // "act-null".
        String key = shortBaseUrl + "-" + mPingback.getParams().get("t");
        // The key must match a list entry exactly; surrounding spaces in an entry prevent a match.
        boolean isInBlockList = Arrays.asList(useMmkvList.split(",")).contains(key);
        return isInBlockList && !MmkvInitializer.isInitFailed();
    }
}
