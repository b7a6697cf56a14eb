/*
 * Keeps app-wide pingback settings: a host, a channel, and the SDK version and version name read
 * from the application's manifest meta-data. initialize calls loadMetaData, which uses
 * double-checked locking on the class so the manifest is read only the first time. readMetaData
 * returns null when there is no package manager or the lookup fails.
 */
package app.pingback8;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AndroidException;

import util.log2.LogHelper;

public final class PingbackProperties {
    public static String host = "http://msg.example";
    public static String appChannel;
    /**
     * These defaults stay in place if the meta-data cannot be read.
     */
    public static volatile String sdkVersion = "-1";
    public static volatile String versionName = ".unknown";
    public static volatile boolean initialized = false;

    public static Bundle readMetaData(Context context) {
        Bundle result = null;
        PackageManager manager = context.getPackageManager();
        if (manager != null) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = manager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (AndroidException | RuntimeException e) {
                LogHelper.errorThrowable("PingbackManager.PingbackProperties", e);
            }
            if (applicationInfo != null) {
                result = applicationInfo.metaData;
            }
        }
        return result;
    }

    public static void loadMetaData(Context context) {
        if (!initialized) {
            synchronized (PingbackProperties.class) {
                if (!initialized) {
                    Bundle metaData = readMetaData(context);
                    if (metaData != null) {
                        // String.valueOf turns a missing key into the text "null", replacing the
                        // default.
                        sdkVersion = String.valueOf(metaData.get("pb_sdk_v"));
                        versionName = String.valueOf(metaData.get("pb_version_name"));
                    }
                }
                // Set even when the meta-data was null, so a failed read is never retried.
                initialized = true;
            }
        }
    }

    public static String getHost() {
        return host;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void initialize(Context context) {
        loadMetaData(context);
    }

    public static boolean isCustomHost() {
        // True whenever the host differs from the built-in default.
        return !"http://msg.example".equals(getHost());
    }

}
