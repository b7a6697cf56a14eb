package galleryCountText;

import android.content.Context;

import androidx.core.app.AppOpsManagerCompat;

/**
 * The app ops behind runtime permissions, through androidx's AppOpsManagerCompat. Each check
 * answers an app op mode: 0 (MODE_ALLOWED) when the op is allowed.
 */
public class PermissionHelper2 {

    /** The app op of a permission, or null when it has none. */
    public static String permissionToOp(String permission) {
        return AppOpsManagerCompat.permissionToOp(permission);
    }

    /** The op as this app itself uses it. */
    public static int checkOwnOp(Context context, int uid, String op, String packageName) {
        return AppOpsManagerCompat.noteOpNoThrow(context, op, uid, packageName);
    }

    /** The op as this app uses it on behalf of another package. */
    public static int checkProxyOp(Context context, String op, String packageName) {
        return AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
    }
}
