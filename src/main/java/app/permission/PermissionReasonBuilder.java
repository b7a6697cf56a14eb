/*
 * Builds the reason-dialog text from a fixed prefix, a label for each recognized permission joined
 * by the separator, then a comma and the caller's message.
 */
package app.permission;

import android.Manifest;
import android.text.TextUtils;

public class PermissionReasonBuilder {

    public static String buildReasonText(String message, String[] permissions) {
        if (TextUtils.isEmpty(message) || permissions == null || permissions.length == 0) {
            return "";
        }
        String prefix = "需要获取此设备的";
        String builtReason = prefix;
        // Each recognized permission adds the separator before its label; any other, including
        // ACCESS_COARSE_LOCATION, adds nothing.
        for (int i = 0; i < permissions.length; i++) {
            switch (permissions[i]) {
                case Manifest.permission.CAMERA:
                    builtReason += "、相机权限";
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    builtReason += "、麦克风权限";
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    builtReason += "、定位权限";
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    builtReason += "、存储权限";
                    break;
            }
        }
        // Drops only the leading separator: for CAMERA and RECORD_AUDIO the text is prefix,
        // separator, label, separator, label, and this removes the first separator so the labels
        // follow the prefix directly.
        builtReason = builtReason.replaceFirst("、", "");
        return builtReason + "," + message;
    }
}
