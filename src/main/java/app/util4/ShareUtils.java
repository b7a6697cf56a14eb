package app.util4;

import android.content.Context;

/**
 * Looks up the app's transition animations by name, so that pages can take them from settings.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /** The anim resource of the given name, or 0 (no animation) where there is none. */
    public static int getAnimResId(Context context, String name) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}
