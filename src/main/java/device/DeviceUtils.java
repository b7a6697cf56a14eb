package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/** The device: its id, network state, screen and system. */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A screen of medium density (160 dpi) or less. */
    public static boolean isLowDensity() {
        return DisplayUtils.metrics(null).densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
    }

    public static int getScreenWidth() {
        return DisplayUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DisplayUtils.getScreenHeight();
    }

    /** Maker, model and Android version, e.g. "Google Pixel; Android 15". */
    public static String getSystemDescription() {
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE;
    }
}
