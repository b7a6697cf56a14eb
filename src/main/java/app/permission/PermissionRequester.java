package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks for location once the user has agreed in the app's own dialog, and sends the user to the
 * app's page in the system settings where a permission can no longer be asked for.
 */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** A blocked permission is turned on by hand in the settings page. */
    public static void onRequestBlocked(Activity activity) {
        openPermissionSettings(activity);
    }

    public static void requestLocationPermission(Activity activity) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (PermissionHelper.allGranted(activity, permissions) && !PermissionHelper.needRationale(activity, permissions)) {
            PermissionHelper.requestPermissions(activity, permissions, null);
        } else {
            onRequestBlocked(activity);
        }
    }
}
