/*
 * Detects one device family by build brand or model and, on a hit, shows a long toast and finishes
 * the activity.
 */
package app.util4;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.ishow.qxcommon.R;

/**
 * 检测是否是不支持的红手指设备
 */
public class UnsupportedDeviceChecker {
    /**
     * 如果是不支持的红手指设备，给出提示，并关闭
     *
     * @return 是否被关闭
     */
    public static boolean finishIfUnsupported(Activity activity) {
        String brand = Build.BRAND;
        // Null or empty values become "" so the comparisons below never run on null.
        if (TextUtils.isEmpty(brand)) {
            brand = "";
        }
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            model = "";
        }

        boolean isRedfinger = brand.equalsIgnoreCase("REDFINGER") || model.equalsIgnoreCase("RF-V7100");
        if (isRedfinger) {
            ToastHelper.showLongRes(R.string.unsupport_phone_tip);
            // A true result means finish() was already called, so callers' further setup would run
            // on a closing activity.
            activity.finish();
            return true;
        } else {
            return false;
        }
    }
}
