package factory;

import android.graphics.drawable.ColorDrawable;

import drawable.shape.RoundedShapeDrawable;
import drawable.shape.ShapeDelegate;

/** New drawables for the style renderer: a blank shape to set stroke, corners, fill and shadow on, and a colour layer. */
public final class ShapeFactory {

    private ShapeFactory() {
    }

    public static ShapeDelegate createShape() {
        return new RoundedShapeDrawable();
    }

    public static ColorDrawable createColorDrawable() {
        return new ColorDrawable();
    }
}
