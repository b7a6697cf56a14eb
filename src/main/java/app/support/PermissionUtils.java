package app.support;

import android.content.Context;
import android.content.pm.PackageManager;

/** Permission checks for the device-info collector. */
public class PermissionUtils {

    /** Whether this app holds the permission; false for a null context. */
    public static boolean checkPermission(Context context, String permission) {
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
