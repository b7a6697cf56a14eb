/*
 * Setter contract for shape-style backgrounds: corner radius or radii, solid color, stroke,
 * shadow, gradient colors and orientation, with get returning the implementing Drawable.
 */
package drawable.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable.Orientation;

/**
 * 圆角框背景标准协议
 */
public interface ShapeDelegate {

	public void setCornerRadius(float radius);

	public void setCornerRadii(float[] radii);

	public void setSolidColor(int color);

	public void setStroke(int width, int color);

	public void setShadow(float radius, float dx, float dy, int color);

	public void setGradientColors(int[] colors);

	public void setGradientOrientation(Orientation ori);

	public Drawable get();
}
