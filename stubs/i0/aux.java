package i0;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Stand-in for androidx's ActivityCompat under its shortened name; hands on to
 * androidx.core.app.ActivityCompat.
 */
public class aux {

    /** requestPermissions */
    public static void n(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** shouldShowRequestPermissionRationale */
    public static boolean q(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
