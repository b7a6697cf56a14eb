package app.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the switch-account list's divider
 * (LineItemDecoration).
 */
public final class DelayedSender {

    private DelayedSender() {
    }

    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
