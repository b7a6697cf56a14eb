package org.velreren.basecore.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device facts and the device ids the app has stored.
 */
public class CommonUtils {

    /** SharedPreferences file that keeps the device ids. */
    public static final String SP_PHONE_ID = "phone_id_store";

    private static final long LOW_MEMORY_BYTES = 2L * 1024 * 1024 * 1024;

    public static void savePhoneId(Context context, String key, String value) {
        SharedPreferencesFactory.set(context, key, value, SP_PHONE_ID);
    }

    /** The stored id, or "" where there is none. */
    public static String getPhoneId(Context context, String key) {
        return SharedPreferencesFactory.get(context, key, "", SP_PHONE_ID);
    }

    /**
     * A device with less than 2 GB of memory, or with two cores or fewer.
     */
    public static boolean isLowSpecificationDevice(Context context) {
        if (Runtime.getRuntime().availableProcessors() <= 2) {
            return true;
        }
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem > 0 && info.totalMem < LOW_MEMORY_BYTES;
    }

    /** Whether customer service opens the common online page; the server turns it on. */
    public static boolean isUseCommonOnLineServiceActivity(Context context) {
        return SharedPreferencesFactory.get(context, "use_common_online_service", false);
    }
}
