package app.gift3;

import android.content.Context;
import android.text.TextUtils;

/** The pay pages' small helpers: an empty-text test and the screen's size in pixels. */
public final class BaseUtils {

    private BaseUtils() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
