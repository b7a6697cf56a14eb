package com.iqiyi.hcim.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.List;

/** Small helpers of the IM SDK: bytes, random ids, network and process state, manifest checks. */
public final class HCTools {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private HCTools() {
    }

    /** The two arrays one after the other; a null one counts as empty. */
    public static byte[] mergeByteArray(byte[] first, byte[] second) {
        int a = first == null ? 0 : first.length;
        int b = second == null ? 0 : second.length;
        byte[] merged = new byte[a + b];
        if (a > 0) System.arraycopy(first, 0, merged, 0, a);
        if (b > 0) System.arraycopy(second, 0, merged, a, b);
        return merged;
    }

    /** The bytes in hex, two digits each, separated by spaces. */
    public static String toString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(HEX[(bytes[i] >> 4) & 0xf]).append(HEX[bytes[i] & 0xf]);
        }
        return sb.toString();
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    public static boolean isWifiNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether one of this process's app processes is in the foreground. */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName != null && info.processName.startsWith(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Logs each permission the app was not granted. */
    public static void checkPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return;
        }
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)
                    && context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                L.w("permission missing: " + permission);
            }
        }
    }

    /** Logs each meta-data key the manifest does not hold. */
    public static void checkMetaData(Context context, String[] keys) {
        if (context == null || keys == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            for (String key : keys) {
                if (info.metaData == null || !info.metaData.containsKey(key)) {
                    L.w("meta-data missing: " + key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.w(e);
        }
    }

    /** Logs each broadcast action no receiver of this app takes. */
    public static void checkReceivers(Context context, String[] actions) {
        if (context == null || actions == null) {
            return;
        }
        for (String action : actions) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                L.w("receiver missing: " + action);
            }
        }
    }
}
