package screen;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's physical size and density, as the terminal info report sends them. */
public final class DeviceInfoUtils {

    /** The screen diagonal in inches, from its pixels and its x/y densities; 0 when unknown. */
    public static double getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics.xdpi <= 0 || metrics.ydpi <= 0) {
            return 0;
        }
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    public static float getXdpi(Context context) {
        return context.getResources().getDisplayMetrics().xdpi;
    }

    public static float getYdpi(Context context) {
        return context.getResources().getDisplayMetrics().ydpi;
    }

    private DeviceInfoUtils() {
    }
}
