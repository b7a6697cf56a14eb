package imageloader.legacy;

import android.graphics.drawable.Drawable;

/** A decoded GIF. */
public class DrawableResult extends ImageResult<Drawable> {

    public DrawableResult(Drawable drawable) {
        super(drawable);
    }
}
