/*
 * Reads device identifiers and package presence through Android system services, turning any
 * thrown exception into a fixed fallback instead of propagating it. Each identifier getter starts
 * from an empty string, logs failures under the shared tag and returns whatever was obtained.
 */
package com.norvabex.cupid.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * DeviceInfo
 */
public class DeviceInfo {

    private static final String TAG = "[CUPID]";

    /**
     * get AAID.
     * @param context context object
     * @return AAID
     */
    public static String getAAID(Context context) {
        String aaId = "";
        try {
            // Returns the toString of the info object from AdvertisingIdClient. Any exception,
            // including one caused by a null result, leaves the empty string.
            aaId = AdvertisingIdClient.getAdvertisingIdInfo(context).toString();
        } catch (Exception e) {
            Log.e(TAG, "get AAID error. ", e);
        }

        return aaId;
    }

    /**
     * get android id.
     * @param context context object
     * @return androidid
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            ContentResolver cr = context.getContentResolver();
            androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e(TAG, "get android id error", e);
        }
        return androidId;
    }

    /**
     * get imei.
     * @param context context object
     * @return imei
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService
                    (Context.TELEPHONY_SERVICE);
            // A SecurityException from a missing phone-state permission is caught here and yields
            // the empty string.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "get imei error", e);
        }
        return imei;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (null == context || null == packageName || packageName.equals("")) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is not installed, so the catch turns that
            // case into false. Flags 0 requests no extra package data.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return (null != packageInfo);
        } catch (Exception e) {
            return false;
        }
    }
}
