/*
 * Reports whether the running device's model name contains any entry of blockedModels.
 */
package app.device2;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class DeviceChecker {

    public static final String[] singleModelList = { "Nexus 5" };

    public static final String[] blockedModels = {
            "OPPO R9",
            "Nexus 6P"
    };

    public static boolean isBlockedDevice() {
        List<String> models = Arrays.asList(blockedModels);

        for (String model : models) {
            String deviceModel = Build.MODEL;
            // This is a substring match, so "OPPO R9s" also matches "OPPO R9"; an empty model
            // never matches.
            if (!TextUtils.isEmpty(deviceModel)
                    && deviceModel.contains(model)) {
                return true;
            }
        }

        return false;
    }
}
