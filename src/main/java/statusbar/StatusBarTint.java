package statusbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

import device.DisplayUtils;
import util.StatusBarHelper;

/**
 * A page's status bar: with(activity) gives the page's one tint; init() makes the bar transparent
 * over the content and sizes the given status bar view to the bar's height, statusBarDarkFont
 * switches dark icons for light pages, and destroy() forgets the page.
 */
public final class StatusBarTint {
    private static final Map<Activity, StatusBarTint> TINTS = new WeakHashMap<>();

    private final Activity activity;
    private int statusBarViewId = View.NO_ID;

    private StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public static synchronized StatusBarTint with(Activity activity) {
        StatusBarTint tint = TINTS.get(activity);
        if (tint == null) {
            tint = new StatusBarTint(activity);
            TINTS.put(activity, tint);
        }
        return tint;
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

    public void destroy() {
        synchronized (StatusBarTint.class) {
            TINTS.remove(activity);
        }
    }
}
