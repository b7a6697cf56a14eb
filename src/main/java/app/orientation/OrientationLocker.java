package app.orientation;

import android.app.Activity;

/**
 * Sets the orientation an activity asks for (one of ActivityInfo.SCREEN_ORIENTATION_*); the
 * callers use three names for it.
 */
public final class OrientationLocker {

    private OrientationLocker() {
    }

    public static void setOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static void lock(Activity activity, int orientation) {
        setOrientation(activity, orientation);
    }

    public static void requestOrientation(Activity activity, int orientation) {
        setOrientation(activity, orientation);
    }
}
