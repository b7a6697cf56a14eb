/*
 * Holds the text scaled density, 3 until init copies the value from the context's display metrics.
 */
package display;

import android.content.Context;

public class DisplayScale {
    public static boolean initialized = false;

    /**
     * 文字尺寸适配比例
     */
    public static float scaledDensity = 3f;

    public static void init(Context context) {
        initialized = true;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

}
