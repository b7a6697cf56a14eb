package m0;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Stand-in for androidx's DrawableCompat under its shortened name: each member hands on to it.
 */
public final class aux {

    /** setTint */
    public static void n(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }

    /** setTintList */
    public static void o(Drawable drawable, ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }

    /** wrap */
    public static Drawable r(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }
}
