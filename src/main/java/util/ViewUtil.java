package util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers of the style renderers.
 */
public class ViewUtil {

    /** Gives the view a plain background of color; one that already has it is left alone. */
    public static void setBackgroundColor(View view, int color) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == color) {
            return;
        }
        view.setBackgroundColor(color);
    }
}
