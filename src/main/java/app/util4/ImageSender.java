package app.util4;

import android.content.Context;
import android.provider.Settings;

/**
 * The system's screen settings that the sensor-driven rotation reads.
 */
public class ImageSender {

    /** Whether the system auto-rotate setting is on. */
    public static boolean isAutoRotateEnabled(Context context) {
        return context != null && Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
