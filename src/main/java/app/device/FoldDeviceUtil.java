/*
 * Decides once per process whether the device is foldable or large-screen, by trying several
 * vendor-specific signals in order. The answer is cached in two static flags. The signals are
 * reflective system property and class lookups, package manager system features and fixed Build
 * lists, ending with DeviceUtil2.isHwFoldableDevice. The probes in this file catch their own
 * exceptions and report false.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

import app.log3.Logger2;
import org.velreren.basecore.utils.ExceptionUtils;

public class FoldDeviceUtil {
    public static boolean isFoldable = false;
    public static boolean isFoldChecked = false;

    public static boolean isFoldDevice(Context context) {
        if (!isFoldChecked) {
            // The flag is set before the probes run, so a probe that throws leaves isFoldable
            // false for every later call, with no retry.
            isFoldChecked = true;
            // || stops at the first true, so later probes, including the one that reads
            // BaseCashierFragment, run only when earlier ones fail.
            isFoldable = isVivoMultiDisplay() || isHonorFoldDevice(context) || isFtFoldable() || isOppoLargeScreen(context) || DeviceUtil2.isHwFoldableDevice(context);
        }
        return isFoldable;
    }

    /**
     * @param context Context
     * @return whether the device is a HONOR foldable, by system feature or by model
     */
    public static boolean isHonorFoldDevice(Context context) {
        // An exception from the feature check is ignored, and the model list is consulted instead.
        try {
            if ("HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
                if (context != null && context.getPackageManager() != null && context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return isHonorFoldModel();
    }

    public static boolean isOppoLargeScreen(Context context) {
        boolean result = false;
        // A null context throws inside the try and yields false.
        try{
            PackageManager mgr = context.getPackageManager();
            result = mgr.hasSystemFeature("oplus.feature.largescreen.land");
            Logger2.log("FoldDeviceUtil", "isFoldDisplay4OPPO:", result);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        }
        return result;
    }

    public static boolean isFtFoldable() {
        boolean result = false;
        try {
            // If the class is absent, Class.forName throws and the method reports false.
            Class<?> cls = Class.forName("android.util.FtDeviceInfo");
            final Method method = cls.getMethod("getDeviceType");
            method.setAccessible(true);
            String id = (String) method.invoke(null);
            if ("foldable".equals(id)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isVivoMultiDisplay() {
        boolean result = false;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            String id = (String) method.invoke(null, "persist.sys.muiltdisplay_type");
            // Only the exact string "2" counts; any other value, or a failed lookup, leaves false.
            if ("2".equals(id))
                result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Needs all three to match without case: the manufacturer, the device code and one of two
     * model codes.
     */
    public static boolean isHonorFoldModel() {
        if ("HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            if ("HNMGI".equalsIgnoreCase(Build.DEVICE)) {
                String model = Build.MODEL;
                if ("DIA-AN00".equalsIgnoreCase(model)
                        || "MGI-AN00".equalsIgnoreCase(model)) {
                    return true;
                }
            }
        }
        return false;
    }


}
