package org.velreren.context.utils;

import android.content.Context;

/**
 * Tells which client package the code runs in.
 */
public class ApkInfoUtil {

    public static final String QIYI_PACKAGE = "com.velreren.video";
    public static final String PPS_PACKAGE = "tv.pps.mobile";

    private static boolean is(Context context, String packageName) {
        return context != null && packageName.equals(context.getPackageName());
    }

    public static boolean isQiyiPackage(Context context) {
        return is(context, QIYI_PACKAGE);
    }

    public static boolean isPpsPackage(Context context) {
        return is(context, PPS_PACKAGE);
    }

    public static boolean isQiyiHdPackage(Context context) {
        return is(context, QIYI_PACKAGE + ".hd");
    }

    public static boolean isGlayPackage(Context context) {
        return is(context, QIYI_PACKAGE + ".gplay");
    }

    /** The phone client's baseline: neither the HD, the PPS nor the gplay one. */
    public static boolean isGphoneBaseLine(Context context) {
        return !isQiyiHdPackage(context) && !isPpsPackage(context) && !isGlayPackage(context);
    }
}
