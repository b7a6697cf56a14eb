package app.monitor;

import android.app.Activity;
import android.content.Context;

import fingerprint3.BoundedList;
import fingerprint4.FingerPrintSpHolder;
import fingerprint.core.app.context.AppContextHolder;
import fingerprintutil.FingerPrintLoader;

public class UsageTracker {

    public static BoundedList<Float> touchSizes;
    public static BoundedList<String> touchLocations;
    public static BoundedList<String> touchTimes;

    public static BoundedList<String> lifecycleDetails;
    public static BoundedList<String> activityPaths;

    static {
        touchSizes = new BoundedList<>(5);
        touchLocations = new BoundedList<>(5);
        touchTimes = new BoundedList<>(5);
        lifecycleDetails = new BoundedList<>(10);
        activityPaths = new BoundedList<>(20);
    }

    public static boolean touchEnabled = true;
    public static boolean lifecycleEnabled = true;
    public static boolean activityPathEnabled = true;
    public static int touchCountdown = 20;

    public static long lastLifecycleTime = 0;
    public static long lastTouchTime = 0;
    public static long lastActivityTime = 0;

    // 记录应用切到前台/后台的时间间隔
    public static void recordLifecycle(Activity activity, boolean stop) {
        if(!lifecycleEnabled)
            return;

        String stopStr = stop ? "0" : "1";
        long now = System.currentTimeMillis();
        long intval = lastLifecycleTime != 0 ? now - lastLifecycleTime : now;
        lastLifecycleTime = System.currentTimeMillis();
        lifecycleDetails.add(activity.getLocalClassName() + "," + stopStr + "," + intval);
        if(lifecycleDetails.size() % 5 == 0) {
            if(lifecycleDetails.isFull()) {
                lifecycleEnabled = false;
            }
            String lifecycle = FingerPrintLoader.join(";", lifecycleDetails);
            FingerPrintSpHolder.provider.set(AppContextHolder.context, "lifecycle_detail", lifecycle);
        }
    }

    public static String getStoredValue(Context context, String key) {
        return FingerPrintSpHolder.provider.get(context, key, null);
    }
}
