package util.tint;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints the image an ImageView shows.
 */
public class TintUtils {

    /**
     * The drawable is wrapped and mutated, so views that share the resource keep their color.
     */
    public static void setTint(ImageView imageView, int color) {
        if (imageView == null || imageView.getDrawable() == null) {
            return;
        }
        Drawable drawable = DrawableCompat.wrap(imageView.getDrawable().mutate());
        DrawableCompat.setTint(drawable, color);
        imageView.setImageDrawable(drawable);
    }
}
