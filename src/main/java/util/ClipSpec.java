package util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import app.widget.DensityUtils;
import utils.DeviceInfoUtils;

/**
 * The screen facts the live room's input panel is placed by: whether a navigation bar shows, its
 * height, and whether the screen is upright.
 */
public final class ClipSpec {

    /** Only an activity's window can show a navigation bar; any other context has none. */
    public static boolean hasNavigationBar(Context context) {
        return context instanceof Activity && DeviceInfoUtils.hasNavigationBar((Activity) context);
    }

    public static int getNavigationBarHeight(Context context) {
        return DeviceInfoUtils.getNavigationBarHeight(context);
    }

    /** A context that is gone counts as upright. */
    public static boolean isPortrait(WeakReference<Context> contextRef) {
        Context context = contextRef != null ? contextRef.get() : null;
        return context == null || DensityUtils.isPortrait(context);
    }

    private ClipSpec() {
    }
}
