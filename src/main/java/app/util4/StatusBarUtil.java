package app.util4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;

/**
 * The status bar of an activity: its colour, whether the content runs behind it, and whether its
 * icons are dark (for light backgrounds) or light (for dark ones). The "dark" calls make the icons
 * dark, the "light" calls make them light.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static Window window(Activity activity) {
        return activity == null ? null : activity.getWindow();
    }

    private static void setFlag(Activity activity, int flag, boolean on) {
        Window window = window(activity);
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    // ---- colour and layout ----

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = window(activity);
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** A transparent status bar with the content laid out behind it. */
    public static void setTransparent(Activity activity) {
        Window window = window(activity);
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, true);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setTransparent(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    public static void setImmersive(Activity activity) {
        setTransparent(activity);
    }

    public static void init(Activity activity) {
        setTransparent(activity);
    }

    public static void apply(Activity activity) {
        setTransparent(activity);
    }

    /** The status bar is hidden and the content fills the screen. */
    public static void setFullImmersive(Activity activity) {
        setTransparent(activity);
        setFlag(activity, View.SYSTEM_UI_FLAG_FULLSCREEN, true);
    }

    // ---- icons ----

    public static void setDarkStatusBarIcons(Activity activity) {
        setFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true);
    }

    public static void setLightStatusBarIcons(Activity activity) {
        setFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false);
    }

    public static void setDarkMode(Activity activity) {
        setDarkStatusBarIcons(activity);
    }

    public static void setStatusBarDark(Activity activity) {
        setDarkStatusBarIcons(activity);
    }

    public static void setLightMode(Activity activity) {
        setLightStatusBarIcons(activity);
    }

    public static void setStatusBarLight(Activity activity) {
        setLightStatusBarIcons(activity);
    }

    public static void setLightStatusBar(Activity activity) {
        setLightStatusBarIcons(activity);
    }

    public static void setStatusBarLightMode(Activity activity) {
        setLightStatusBarIcons(activity);
    }

    /** Back to the platform's light icons. */
    public static void resetStatusBar(Activity activity) {
        setLightStatusBarIcons(activity);
    }
}
