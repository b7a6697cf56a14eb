/*
 * Holds a Drawable and reports its runtime class and an estimated byte size; wrap returns null for
 * a null drawable instead of building a resource.
 */
package drawable.loader;

import android.graphics.drawable.Drawable;

import f6.lpt9;

/**
 * A resource wrapping a {@link android.graphics.drawable.Drawable}. Does not recycle.
 *
 */
public final class DrawableResource extends DrawableWrapper<Drawable> {
  public DrawableResource(Drawable drawable) {
    super(drawable);
  }

  public static lpt9<Drawable> wrap(Drawable drawable) {
    return drawable != null ? new DrawableResource(drawable) : null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class<Drawable> b() {
    return (Class<Drawable>) drawable.getClass();
  }

  @Override
  public int getSize() {
    // Counts four bytes per intrinsic pixel, so 100x50 gives 20000; a zero or negative product,
    // such as -1 x 100 = -400, is clamped to 1.
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }

  @Override
  public void a() {}
}
