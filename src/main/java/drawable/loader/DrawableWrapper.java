/*
 * Keeps one Drawable and hands out copies built from its constant state, so callers get separate
 * instances that share that state; initialize prepares the underlying bitmap for drawing before
 * use.
 */
package drawable.loader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import f6.lpt5;
import f6.lpt9;

import z6.com6;

public abstract class DrawableWrapper<T extends Drawable> implements lpt9<T>,
        lpt5 {
  public final T drawable;

  public DrawableWrapper(T drawable) {
    this.drawable =
        com6.d(drawable);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final T get() {
    Drawable.ConstantState constantState = drawable.getConstantState();
    // Without a constant state no copy can be built, so every caller gets this same instance.
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  @Override
  public void initialize() {
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof q6.nul) {
      ((q6.nul) drawable).e().prepareToDraw();
    }
  }
}
