/*
 * Passes a Drawable through unchanged: a accepts every source, and b ignores the width, height and
 * options and wraps the source as a DrawableResource.
 */
package drawable.loader;

import android.graphics.drawable.Drawable;

import d6.com4;
import d6.com6;

import f6.lpt9;

/**
 * A simple {@link com6} implementation for {@link Drawable Drawables}.
 */
public class DrawableDecoder implements com6<Drawable, Drawable> {
  @Override
  public lpt9<Drawable> b(Drawable source, int width, int height,
                                     com4 options) {
    return DrawableResource.wrap(source);
  }

  @Override
  public boolean a(Drawable source,
                                 com4 options) {
    return true;
  }
}
