package util;

import android.content.Context;

/** Dimension conversions. */
public final class DimenUtils {

    /** A length in dp as pixels of this screen, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private DimenUtils() {
    }
}
