package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The passport's pages draw under a transparent status bar while attached, and size their status-bar
 * mask view to the bar's height.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void attach(Activity activity) { apply(activity); }
    public static void register(Activity activity) { apply(activity); }

    /** Gives the window its own status bar back. */
    public static void detach(Activity activity) {
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static void unregister(Activity activity) { detach(activity); }
    public static void release(Activity activity) { detach(activity); }

    /** Lets the page draw under a transparent status bar with dark icons. */
    public static void apply(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void init(Activity activity) { apply(activity); }

    /** Applies the transparent bar and gives the mask view the status bar's height. */
    public static void setupStatusBarMask(Activity activity, int maskViewId) {
        apply(activity);
        View mask = activity == null ? null : activity.findViewById(maskViewId);
        if (mask == null) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams lp = mask.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            mask.setLayoutParams(lp);
        }
    }

    public static void applyStatusBarMask(Activity activity, int maskViewId) { setupStatusBarMask(activity, maskViewId); }
    public static void setupStatusBar(Activity activity, int maskViewId) { setupStatusBarMask(activity, maskViewId); }
}
