package app.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    /***
     * 根据手机的分辨率将dp转成为px
     */
    public static int dpToPx(Context context, float value) {
        // Adding 0.5 before the cast rounds non-negative values to nearest. For example, 5 dp at
        // density 1.5 gives 8 px.
        return (int) (value * getDensity(context) + 0.5f);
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
}
