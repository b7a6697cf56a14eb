package device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen sizes and dp/px conversion. The callers name the same conversion dp2px, dip2px, dipToPx, dpToPx and dp,
 * with or without a Context; without one the system's display metrics are used.
 */
public class DisplayUtils {

    public static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp(float dp) {
        return dpToPx(null, dp);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenDpi(Context context) {
        return metrics(context).densityDpi;
    }

    /** The screen's diagonal in inches. */
    public static double getScreenSize(Context context) {
        DisplayMetrics m = metrics(context);
        double w = m.widthPixels / (double) m.xdpi;
        double h = m.heightPixels / (double) m.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    /** Width and height in pixels joined by the separator, e.g. "1080,1920". */
    public static String getScreenResolution(Context context, String separator) {
        return getScreenWidth(context) + separator + getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    /** Whether the activity is still shown: not finishing and its window has focus. */
    public static boolean isForeground(Activity activity) {
        return activity != null && !activity.isFinishing() && activity.hasWindowFocus();
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    private static final Pattern SIZE_IN_URL = Pattern.compile("(\\d+)[x_](\\d+)");

    /** The height that keeps the aspect of the image size written in the URL (e.g. "_120x60") at the given width. */
    public static int scaleByImageSize(String url, int width) {
        if (url != null) {
            Matcher m = SIZE_IN_URL.matcher(url);
            int w = 0, h = 0;
            while (m.find()) {
                try {
                    w = Integer.parseInt(m.group(1));
                    h = Integer.parseInt(m.group(2));
                } catch (NumberFormatException e) {
                    w = 0;
                    h = 0;
                }
            }
            if (w > 0 && h > 0) {
                return width * h / w;
            }
        }
        return width;
    }
}
