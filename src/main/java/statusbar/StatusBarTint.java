package statusbar;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import java.util.Map;
import java.util.WeakHashMap;

import device.DisplayUtils;
import util.StatusBarHelper;

/**
 * A page's status bar: with(activity) gives the page's one tint; init() makes the bar transparent
 * over the content and sizes the given status bar view to the bar's height, statusBarDarkFont
 * switches dark icons for light pages, and destroy() forgets the page. statusBarColor and
 * statusBarFont gather a style that apply() puts on the window and reset() takes off again.
 */
public final class StatusBarTint {
    private static final Map<Activity, StatusBarTint> TINTS = new WeakHashMap<>();
    private static boolean callbacksRegistered;

    private final Activity activity;
    private int statusBarViewId = View.NO_ID;
    private Integer pendingColor;
    private Boolean pendingLightFont;
    private Integer originalColor;
    private Integer originalFlags;

    private StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public static synchronized StatusBarTint with(Activity activity) {
        StatusBarTint tint = TINTS.get(activity);
        if (tint == null) {
            tint = new StatusBarTint(activity);
            TINTS.put(activity, tint);
        }
        if (!callbacksRegistered) {
            registerCallbacks(activity.getApplication());
            callbacksRegistered = true;
        }
        return tint;
    }

    private static void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) {
                synchronized (StatusBarTint.class) {
                    TINTS.remove(a);
                }
            }
        });
    }

    public StatusBarTint statusBarView(int viewId) {
        statusBarViewId = viewId;
        return this;
    }

    public StatusBarTint statusBarDarkFont(boolean darkFont) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(darkFont ? flags | flag : flags & ~flag);
        return this;
    }

    public void init() {
        StatusBarHelper.setTransparent(activity);
        View bar = statusBarViewId == View.NO_ID ? null : activity.findViewById(statusBarViewId);
        if (bar != null) {
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            if (params != null) {
                params.height = DisplayUtils.getStatusBarHeight(activity);
                bar.setLayoutParams(params);
            }
        }
    }

    /** The bar's color, taken when apply() runs; with enable false the bar keeps its color. */
    public StatusBarTint statusBarColor(boolean enable, int color) {
        pendingColor = enable ? color : null;
        return this;
    }

    /** Light or dark icons; alpha darkens a bar color on which dark icons can't be shown (before API 23). */
    public StatusBarTint statusBarFont(boolean lightFont, float alpha) {
        pendingLightFont = lightFont;
        if (!lightFont && pendingColor != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pendingColor = ColorUtils.blendARGB(pendingColor, Color.BLACK, alpha);
        }
        return this;
    }

    public void apply() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (originalColor == null) {
            originalColor = window.getStatusBarColor();
            originalFlags = decor.getSystemUiVisibility();
        }
        if (pendingColor != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(pendingColor);
        }
        if (pendingLightFont != null) {
            statusBarDarkFont(!pendingLightFont);
        }
    }

    /** Gives the window back the color and icons it had before the first apply(). */
    public void reset() {
        pendingColor = null;
        pendingLightFont = null;
        if (originalColor != null) {
            activity.getWindow().setStatusBarColor(originalColor);
            activity.getWindow().getDecorView().setSystemUiVisibility(originalFlags);
            originalColor = null;
            originalFlags = null;
        }
    }

    public void destroy() {
        synchronized (StatusBarTint.class) {
            TINTS.remove(activity);
        }
    }
}
