package com.iqiyi.ishow.imagePreview.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Interface for zoomable views.
 */
public interface Zoomable {

  /** Notified about transform events. */
  interface TransformListener {
    /** Called whenever the transformation matrix has changed. */
    void onTransformChanged(Matrix newTransform);

    /**
     * Carries no matrix; read getTransform for the current state.
     */
    void onTransformStart();

    /**
     * Carries no matrix. The last onTransformChanged value holds the latest transform.
     */
    void onTransformEnd();
  }

  /** Sets the zoomable transformation listener. */
  void setTransformListener(TransformListener listener);

  /** Attaches the view context to this view.*/
  void attachContext(Context context);

  /** Enable or disable transform interactions for this view. */
  void setEnabled(boolean enabled);

  /** Whether this view will handle transform interactions. */
  boolean isEnabled();

  /** Handles the view touch events. */
  boolean onTouchEvent(MotionEvent event);

  /** Gets the current transformation matrix. */
  Matrix getTransform();

  /** Gets the current image scale factor. */
  float getScaleFactor();

  /** Resets any changes. */
  void reset();

  /** Whether the drawn image overflows the view bounds on both horizontal sides */
  boolean isOverflowingHorizontally();

  /** Sets the viewport bounds */
  void setViewBounds(RectF viewBounds);

  /** Sets the image bounds */
  void setImageBounds(RectF imageBounds);
}
