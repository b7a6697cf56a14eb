package util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * The status bar of a page: its colour, a top bar view drawn under it with a fading background,
 * content laid out behind it, and dark icons for light pages.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    private static void setUiFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    /** color is a colour value, not a resource id. */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** A transparent status bar with the content laid out behind it. */
    public static void setTransparent(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
        setUiFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, true);
    }

    /** The system's half-dark status bar over the content. */
    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setImmersive(Activity activity) {
        setTransparent(activity);
    }

    /** immersive false leaves the status bar as it is. */
    public static void setImmersive(Activity activity, Boolean immersive) {
        if (Boolean.TRUE.equals(immersive)) {
            setImmersive(activity);
        }
    }

    public static void applyImmersive(Activity activity) {
        setTransparent(activity);
    }

    /** Dark icons, for a light status bar. */
    public static void setLightMode(Activity activity) {
        setUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true);
    }

    /** The page's content keeps clear of the status bar. */
    public static void fitsSystemWindow(Activity activity) {
        fitsSystemWindows(activity);
    }

    public static void fitsSystemWindows(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(true);
            root.requestApplyInsets();
        }
    }

    /**
     * Shows the drawable behind a transparent status bar on topBar, at alpha from 0 (unseen) to
     * 255 (opaque).
     */
    public static void setStatusBarAlpha(Activity activity, int alpha, View topBar, int drawableRes) {
        setTransparent(activity);
        if (topBar == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(activity, drawableRes);
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setAlpha(Math.max(0, Math.min(255, alpha)));
        }
        topBar.setBackground(drawable);
    }
}
