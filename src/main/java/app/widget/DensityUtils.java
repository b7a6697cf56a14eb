package app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DensityUtils {

    /***
     * 根据手机的分辨率将dp转成为px
     */
    public static int dpToPx(Context context, float value) {
        // Adding 0.5 before the cast rounds non-negative values to nearest. For example, 5 dp at
        // density 1.5 gives 8 px.
        return (int) (value * getDensity(context) + 0.5f);
    }

    /** px to sp at the context's font scale: a size for TextView.setTextSize. */
    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float getDensity(Context context) {
        return getDisplayMetrics4(context).density;
    }

    public static DisplayMetrics getDisplayMetrics4(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics4(context).widthPixels;
    }

    /**
     * percent is a fraction. For example, 0.5 of 1080 px gives 540 px.
     */
    public static int percentOfScreenWidth(Context context, float percent) {
        return (int) (getScreenWidth(context) * percent);
    }

    /** The application context that the calls without a context read; set by {@link #init}. */
    private static Context appContext;
    /** The screen size last taken by {@link #updateScreenSize}, 0 before it. */
    private static int screenWidth, screenHeight;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        updateScreenSize(appContext);
    }

    private static DisplayMetrics getDisplayMetrics() {
        return appContext != null ? getDisplayMetrics4(appContext) : Resources.getSystem().getDisplayMetrics();
    }

    public static void updateScreenSize(Context context) {
        DisplayMetrics metrics = getDisplayMetrics4(context);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static void updateScreenWidth(Context context, int width) {
        if (screenHeight == 0) {
            updateScreenSize(context);
        }
        screenWidth = width;
    }

    /** The density and screen size can change with the configuration; reads them again. */
    public static void refreshDensity(Context context) {
        updateScreenSize(context);
    }

    /** dp to px at the density of the device's screen, for callers without a context. */
    public static int dpToPx(float value) {
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float value) {
        return dpToPx(value);
    }

    public static int dpToPx(Context context, int value) {
        return dpToPx(context, (float) value);
    }

    public static int dip2px(Context context, float value) {
        return dpToPx(context, value);
    }

    public static int dp2px(Context context, float value) {
        return dpToPx(context, value);
    }

    /** As dipToPx(Context, float), with the system's display metrics. */
    public static int dipToPx(float value) {
        return (int) (value * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float value) {
        return dpToPx(context, value);
    }

    public static int dp(Context context, float value) {
        return dpToPx(context, value);
    }

    public static int toPx(Context context, float value) {
        return dpToPx(context, value);
    }

    public static int a(Context context, float value) {
        return dpToPx(context, value);
    }

    /** A size in dp at the density of the screen, e.g. 20 at density 3 gives 60. */
    public static int scale(Context context, int value) {
        return dpToPx(context, value);
    }

    public static int sp2px(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getDisplayMetrics4(context)) + 0.5f);
    }

    public static int spToPx(Context context, float value) {
        return sp2px(context, value);
    }

    public static int px2dp(Context context, float value) {
        return (int) (value / getDensity(context) + 0.5f);
    }

    public static int px2dip(Context context, float value) {
        return px2dp(context, value);
    }

    /** The width in dp of a 9:16 page as tall as the given height in px. */
    public static int computeWidth(Context context, int heightPx) {
        return px2dp(context, heightPx) * 9 / 16;
    }

    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics4(context).heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenSize() {
        return getScreenWidth();
    }

    /** Width and height in px. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = getDisplayMetrics4(context);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenShortSide() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static int getDisplayWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    /** The height of the whole display, the system bars included. */
    public static int getRealScreenHeight(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getDisplayParams() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    private static int getAndroidDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getAndroidDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getAndroidDimen(context, "navigation_bar_height");
    }

    public static int x(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getTopSafeInset(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getBottomSafeInset(Context context) {
        return getNavigationBarHeight(context);
    }

    /** The height between the status bar and the activity's content, 0 without a title bar. */
    public static int getTitleBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        View content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        return content == null ? 0 : Math.max(0, content.getTop() - frame.top);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "other", or "-1" without a network. */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetwork(appContext);
        if (info == null || !info.isConnected()) {
            return "-1";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }

    public static String getNetworkState() {
        return getNetworkType();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The platform's HTTP user agent. */
    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public static String getPackageName() {
        return appContext == null ? "" : appContext.getPackageName();
    }

    public static String getAppPackageName() {
        return getPackageName();
    }

    /** An image's own size in its file name, such as icon_120_48.png or icon_120x48.webp. */
    private static final Pattern IMAGE_SIZE = Pattern.compile("(\\d+)[x_](\\d+)\\.\\w+$");

    /**
     * The width that keeps the proportions of the image at url when it is shown at the given
     * height, from the size in its file name; an image without one is taken as square.
     */
    public static int scaleByImageSize(String url, int height) {
        if (url != null) {
            int query = url.indexOf('?');
            Matcher m = IMAGE_SIZE.matcher(query < 0 ? url : url.substring(0, query));
            if (m.find()) {
                try {
                    int w = Integer.parseInt(m.group(1));
                    int h = Integer.parseInt(m.group(2));
                    if (w > 0 && h > 0) {
                        return Math.round(height * (float) w / h);
                    }
                } catch (NumberFormatException e) {
                    // A number too large for an int is not an image size; the image is taken as square.
                }
            }
        }
        return height;
    }

    /** Inflates a layout, attached to root when one is given. */
    public static View inflateView(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
