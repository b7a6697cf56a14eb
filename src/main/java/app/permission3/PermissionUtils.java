package app.permission3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Helper class for checking runtime permissions.
 */
public class PermissionUtils {
    /**
     * Checks whether the supplied {@code permission} is granted.
     * Returns false when {@code context} is null.
     *
     * @param context Application context of the system
     * @param permission permission constant to be tested
     * @return true if {@code permission} is granted, false otherwise.
     * @see {@link Context#checkSelfPermission(String)} */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        // checkSelfPermission exists only from API 23 (M). Older releases check this process's pid
        // and uid instead.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.checkSelfPermission(permission)
                : context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()))
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks whether all supplied {@code permissions} are granted.
     *
     * @param context Application context of the system
     * @param permissions permission constants to be tested
     * @return true if all permissions are granted, false otherwise.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array returns true and a null array throws. With a null context, any non-empty
        // array gives false.
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                return false;
            }
        }
        return true;
    }
}
