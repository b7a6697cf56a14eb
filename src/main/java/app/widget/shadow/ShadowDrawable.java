/*
 * Paints a round rect or circle twice: first with a transparent paint that carries the shadow
 * layer, then with a fill paint on top. The fill is one color or a horizontal gradient. setBounds
 * computes the rectangle that draw uses. ShadowBuilder supplies defaults, and apply builds a
 * drawable from its arguments, sets a software layer on the view so the paint's shadow layer is
 * rendered, and installs the drawable as the view's background.
 */
package app.widget.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.log10.DrawableUtils;

/**
 * Draws a filled round rect or circle with a drop shadow. bounds stays null until setBounds runs;
 * gravity 1, 2 or 3 insets it for the shadow, any other gravity uses the full bounds.
 */
public class ShadowDrawable extends Drawable {

	/**
	 * Transparent paint carrying the shadow layer; setAlpha and setColorFilter change only this
	 * paint, never the fill.
	 */
	public Paint paint;
	/**
	 * One entry gives a solid fill, two or more a gradient; null leaves the fill at Paint's
	 * default color.
	 */
	public int[] colors;
	public int cornerRadius;
	public int offsetX;
	public int offsetY;
	public int shadowRadius;
	/**
	 * 1 draws a round rect; any other value draws a circle.
	 */
	public int shape;
	public int gravity;

	public RectF bounds;

	public ShadowDrawable(int shape, int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int gravity, int dx, int dy) {
		this.shape = shape;
		// The array is stored, not copied; drawables from the same builder share it, so a later
		// setColor2 changes earlier drawables too.
		this.colors = colors;
		this.cornerRadius = cornerRadius;
		this.shadowRadius = shadowRadius;
		this.offsetX = dx;
		this.offsetY = dy;
		this.gravity = gravity;

		paint = new Paint();
		paint.setColor(Color.TRANSPARENT);
		paint.setAntiAlias(true);
		paint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
	}

	@Override
	public void draw(Canvas canvas) {
		// A fresh fill paint is built on each draw, so changes to colors appear at the next draw.
		Paint bgPaint = new Paint();

		if (colors != null) {
			if (colors.length == 1) {
				bgPaint.setColor(colors[0]);
			} else {
				// Both endpoints use the same y, so the gradient runs purely left to right with
				// evenly spaced colors. Example: two colors over bounds 0 to 200 put the first at
				// x 0 and the second at x 200.
				bgPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2f, bounds.right, bounds.height() / 2f, colors, null, Shader.TileMode.CLAMP));
			}
		}
		bgPaint.setAntiAlias(true);

		// The shadow paint is drawn first so the fill covers the shape and only the shadow shows
		// outside it.
		if (shape == 1) {
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bgPaint);
		} else {
			// The circle fits the smaller side. Example: bounds 100 by 60 give radius 30 about the
			// center.
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, bgPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// Example with shadowRadius 18, offsetY 0 and bounds 0,0,200,100: gravity 1 gives top 18
		// and bottom 82, with the full width.
		if (gravity == 1) {
			bounds = new RectF(left, top + shadowRadius - offsetY, right, bottom - shadowRadius - offsetY);
		} else if (gravity == 2) {
			// Only the top is inset, so the shadow has room above the shape but not below it.
			bounds = new RectF(left, top + shadowRadius - offsetY, right, bottom);
		} else if(gravity == 3) {
			// Example with shadowRadius 18, dx 4, dy 6 and bounds 0,0,200,100: left 14, top 12,
			// right 178, bottom 76.
			bounds = new RectF(left + shadowRadius - offsetX, top + shadowRadius - offsetY, right - shadowRadius - offsetX, bottom - shadowRadius - offsetY);
		} else {
			bounds = new RectF(left, top, right, bottom);
		}
	}

	/**
	 * drawablebg is the solid fill color and color is the shadow color; the shape stays the
	 * builder's default round rect.
	 */
	public static void apply(View view, int drawablebg, int radius, int color, int shadowRadius, int gravity, int dx, int dy) {
		ShadowDrawable.ShadowBuilder builder = new ShadowDrawable.ShadowBuilder();
		ShadowDrawable shadowDrawable = builder.setColor2(drawablebg)
				.setCornerRadius(radius)
				.setShadowColor(color)
				.setShadowRadius(shadowRadius)
				.setGravity(gravity)
				.setOffsetX(dx)
				.setOffsetY(dy)
				.build();
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
		DrawableUtils.setBackgroundDrawable(view, shadowDrawable);
	}

	/**
	 * Defaults: corner radius 12, shadow radius 18, round-rect shape, gravity 1, no offset and a
	 * transparent fill.
	 */
	public static class ShadowBuilder {
		public int cornerRadius = 12;
		public int shadowRadius = 18;
		public int shape = 1;
		public int gravity = 1;
		public int offsetX = 0;
		public int offsetY = 0;
		public int shadowColor = Color.parseColor("#4d000000");
		/**
		 * Only one slot exists, so the builder can set a solid fill but never a gradient.
		 */
		public int[] colors = new int[1];

		public ShadowBuilder() {
			offsetX = 0;
			offsetY = 0;
			colors[0] = Color.TRANSPARENT;
		}

		/**
		 * Passes its own colors array, so every drawable built from this builder shares it.
		 */
		public ShadowDrawable build() {
			return new ShadowDrawable(shape, colors, cornerRadius, shadowColor, shadowRadius, gravity, offsetX, offsetY);
		}

		public ShadowBuilder setColor2(int color) {
			colors[0] = color;
			return this;
		}

		public ShadowBuilder setOffsetX(int dx) {
			offsetX = dx;
			return this;
		}

		public ShadowBuilder setOffsetY(int dy) {
			offsetY = dy;
			return this;
		}

		public ShadowBuilder setShadowColor(int color) {
			shadowColor = color;
			return this;
		}

		public ShadowBuilder setShadowRadius(int radius) {
			shadowRadius = radius;
			return this;
		}

		public ShadowBuilder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}
		public ShadowBuilder setCornerRadius(int cornerRadius) {
			this.cornerRadius = cornerRadius;
			return this;
		}
	}
}
