package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Whether the app holds a permission: 0 (PERMISSION_GRANTED) when it does. */
public final class PermissionCheckUtils {

    private PermissionCheckUtils() {
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
