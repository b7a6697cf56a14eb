package app.bubble;

import android.content.Context;

import app.widget.DensityUtils;

/**
 * Measures for the danmu bubbles' backgrounds.
 */
public class BubbleUtils {

    /** The corner radius in pixels of a bubble whose radius is given in dp. */
    public static float getCornerRadius(Context context, float radiusDp) {
        return DensityUtils.dpToPx(context, radiusDp);
    }
}
