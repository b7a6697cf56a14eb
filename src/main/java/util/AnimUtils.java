package util;

import android.content.Context;

/** Unit conversions of the frame animations. */
public final class AnimUtils {

    /** An alpha of 0-255 as a fraction of 0-1. */
    public static float alphaToFraction(int alpha) {
        return alpha / 255f;
    }

    /** A length in dp as pixels of this screen, rounded. */
    public static int dpToPx(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private AnimUtils() {
    }
}
