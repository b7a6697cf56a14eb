/*
 * Gathers identity strings for the app and the SDK: the app's version name from the package
 * manager, fixed SDK build fields, and an options bundle that adds a URL-encoded device model.
 * getAppVersion(Context) stores its result in the static appVersion field. The no-argument getter
 * therefore returns null until that method has run, for example through getSdkOptions.
 */
package com.syroro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SdkUtils {
    public static String appVersion;
    public static String getAppVersion() {
        return appVersion;
    }

    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the result is "-1", so callers get a string and never
            // null.
            versionName = "-1";
        }
        appVersion = versionName;
        return versionName;
    }

    public static String getSdkBuildType() {
        return "release";
    }

    public static String getSdkBuildTime() {
        return "2023-02-24 16:47";
    }

    public static String getSdkBuildCommit() {
        return "a20fb83e29";
    }

    public static String getSdkVersion() {
        return "1.0.312";
    }

    public static String getSdkInfo() {
        // Joins the four fixed fields as "version-type-time(commit)".
        return getSdkVersion() + "-" +  getSdkBuildType() + "-" + getSdkBuildTime() + "(" + getSdkBuildCommit() + ")";
    }

    static public class SdkOptions {
        public String platform, deviceId, clientVersion, sdkVersion, devModel;
        public SdkOptions(String platform, String deviceId, String clientVersion, String sdkVersion, String devModel) {
            this.platform = platform;
            this.deviceId = deviceId;
            this.clientVersion = clientVersion;
            this.sdkVersion = sdkVersion;
            this.devModel = devModel;
        }
    }

    /**
     * Also refreshes the cached appVersion as a side effect. Platform is always "android" and
     * deviceId is always "*".
     */
    public static SdkOptions getSdkOptions(Context context) {
        String clientVersion = getAppVersion(context);
        String version = getSdkVersion();
        String devModel;
        try {
            // URL encoding turns spaces into "+", so a model "Pixel 7" is stored as "Pixel+7".
            devModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            devModel = "Unknow";
        }
        return new SdkUtils.SdkOptions(
                "android", "*",
                clientVersion,
                version, devModel
        );
    }


}
