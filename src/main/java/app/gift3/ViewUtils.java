package app.gift3;

import android.view.View;

import app.log10.DrawableUtils;

/**
 * Shows or hides a view (gone when hidden), as {@link DrawableUtils#setVisibilityCompat} does.
 */
public class ViewUtils {
    public static void setVisibilityCompat(View view, boolean visible) {
        DrawableUtils.setVisibilityCompat(view, visible);
    }

    public static void setVisible(View view, boolean visible) {
        DrawableUtils.setVisibilityCompat(view, visible);
    }
}
