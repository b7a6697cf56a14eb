/*
 * A custom view that draws three triangle bitmaps and a rotating spinner, driven by a header's
 * pull events. pullBy raises the triangle offsets with the pull, scaled by pullScale, until each
 * reaches startOffset; when the third one gets there the spinner is shown and downward movement
 * stops. postRefresh starts a per-frame loop through WeakStepRunnable that advances the spinner
 * while it stays visible. startAnimator runs an 800 ms animation that lowers the offsets by
 * moveStep per update and calls resetPositions when it ends. resetPositions, which also runs after
 * the first layout, sets offsets of minus one, two and three gaps and hides the spinner.
 */
package com.iqiyi.ishow.utils.pulltorefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.iqiyi.ishow.liveroom.R;

import java.lang.ref.WeakReference;

import pulltorefresh.PullBitmap;
import pulltorefresh.RotateSpinner;
import androidx.core.view.ViewCompat;

public class TriangleLoadingView extends View {

  public int defaultWidth = 0;
  public int defaultHeight = 0;
  public int triangleGap = 0;
  public int moveStep = 0;
  /**
   * Three triangles, matching triangleDrawableIds; every loop in this class assumes exactly 3.
   */
  public PullBitmap[] triangles = null;
  public int[] triangleDrawableIds = new int[]{
      R.drawable.refresh_triangle_first, R.drawable.refresh_triangle_second, R.drawable.refresh_triangle_third
  };
  public RotateSpinner progressDrawable = null;
  /**
   * The absoluteY from the previous pullBy call, so each call works with a delta; resetPositions
   * sets it back to 0.
   */
  public int lastOffset = 0;
  /**
   * A value of 0 means not yet computed. It is set on the first pull once the height is known, or
   * by showRefreshPosition.
   */
  public int startOffset = 0;
  public float pullScale = 1;
  public ValueAnimator animator = null;
  public boolean refreshing = false;

  public TriangleLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public TriangleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public static int dpToPx(Context context, float dp) {
    float density = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to the nearest pixel: 26 dp at density 2.75 is 71.5, which becomes 72.
    return (int) (dp * density + 0.5f);
  }

  public void pullBy(int absoluteY) {
    int diff = absoluteY - lastOffset;
    // pullScale makes the farthest triangle travel from -3 gaps to startOffset over one view
    // height. With height 142, gap 52 and a 40 px triangle, startOffset is 102 and pullScale is
    // (156 + 102) / 142 ≈ 1.82.
    if (startOffset == 0) {
      startOffset = getHeight() - triangles[0].getHeight();
      pullScale = (triangleGap * 3 + startOffset) / (float) getHeight();
    }

    // Triangles follow the pull; once the last one reaches the bottom the spinner is shown
    for (int i = 0; i < 3; i++) {
      PullBitmap triangle = triangles[i];

      // While the pull grows, each triangle below startOffset moves unless the spinner is already
      // shown. A triangle at or past startOffset is clamped there, and the third one clamping
      // shows the spinner.
      if (diff > 0) {
        if (triangle.getOffset() < startOffset) {
          if (progressDrawable.isVisible()) {
            continue;
          }
          triangle.increaseOffset(diff * pullScale);
        } else {
          triangle.setOffset(startOffset);
          if (i == 2) {
            progressDrawable.show();
          }
        }
      } else {
        // While the pull shrinks, triangle 1 waits until triangle 2 is more than a triangle height
        // behind it, and triangle 0 does the same with triangle 1, so they retract one after
        // another. Nothing moves while the spinner is visible, and a zero diff adds nothing.
        if ((diff < 0 && ((i == 1 && triangles[2].getOffset() > triangles[1].getOffset() - triangles[1].getHeight())
            || (i == 0 && triangles[1].getOffset() > triangles[0].getOffset() - triangles[0].getHeight())))
            || progressDrawable.isVisible()) {
          continue;
        }
        triangle.increaseOffset(diff * pullScale);
      }
    }
    lastOffset = absoluteY;
    postInvalidate();
  }

  public void init(Context context, AttributeSet attrs) {
    defaultWidth = dpToPx(context, 26);
    defaultHeight = dpToPx(context, 71);
    triangleGap = dpToPx(context, 26);
    moveStep = dpToPx(context, 2);

    triangles = new PullBitmap[3];
    for (int i = 0; i < 3; i++) {
      triangles[i] = new PullBitmap(context.getResources(), triangleDrawableIds[i]);
    }
    progressDrawable = new RotateSpinner(context.getResources(), R.drawable.refresh_loading_progress);
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Removing the listener makes the reset run only on the first layout pass.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        resetPositions();
        invalidate();
      }
    });
  }

  public void drawTriangles(Canvas canvas) {
    for (int i = 0; i < 3; i++) {
      triangles[i].draw(canvas, getHeight());
    }
  }

  public void drawProgress(Canvas canvas) {
    progressDrawable.draw(canvas, getWidth(), getHeight());
  }

  public void resetPositions() {
    triangles[0].setOffset(-triangleGap * 1);
    triangles[1].setOffset(-triangleGap * 2);
    triangles[2].setOffset(-triangleGap * 3);
    progressDrawable.hide();
    lastOffset = 0;
  }

  public ValueAnimator createAnimator() {
    // Values run linearly from 0 to 100 over 800 ms. Triangle 2 moves from the start, triangle 1
    // from 20 and triangle 0 from 40, each losing moveStep per update until it is clamped at its
    // reset offset.
    animator = ValueAnimator.ofInt(0, 100);
    animator.setInterpolator(new LinearInterpolator());
    animator.setDuration(800);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        final int fraction = (int) animation.getAnimatedValue();
        for (int i = 0; i < 3; i++) {
          final PullBitmap triangle = triangles[i];
          if (i == 0 && triangle.getOffset() < -triangleGap * 1) {
            triangle.setOffset(-triangleGap * 1);
            continue;
          }
          if (1 == i && triangle.getOffset() < -triangleGap * 2) {
            triangle.setOffset(-triangleGap * 2);
            continue;
          }
          if (2 == i && triangle.getOffset() < -triangleGap * 3) {
            triangle.setOffset(-triangleGap * 3);
            continue;
          }
          if ((i == 0 && fraction < 40) || (1 == i && fraction < 20)) {
            continue;
          }

          triangle.decreaseOffset(moveStep);
          postInvalidate();
        }
      }
    });

    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Hiding the spinner here also ends the refreshFrame loop on its next frame.
        progressDrawable.hide();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Restores the resting offsets, hides the spinner and clears lastOffset.
        resetPositions();
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    return animator;
  }

  public void postRefresh() {
    // The weak reference keeps a pending frame callback from holding the view alive.
    ViewCompat.postOnAnimation(this, new WeakStepRunnable(this));
  }

  /**
   * EXACTLY takes the spec size, AT_MOST takes the smaller of the two, and UNSPECIFIED keeps the
   * default.
   */
  public int measureSize(int size, int measureSpec) {
    int resultSize = size;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode == MeasureSpec.EXACTLY) {
      resultSize = specSize;
    } else if (specMode == MeasureSpec.AT_MOST) {
      resultSize = Math.min(size, specSize);
    }
    return resultSize;
  }

  public float getProgress() {
    return progressDrawable.getRotation();
  }

  public boolean isAnimating() {
    return (animator != null && animator.isRunning());
  }

  public void showRefreshPosition() {
    // If there was never a pull, startOffset is derived from defaultHeight instead of the measured
    // height.
    if (startOffset <= 0) {
      startOffset = defaultHeight - triangles[0].getHeight();
    }
    for (int i = 0; i < 3; i++) {
      triangles[i].setOffset(startOffset);
    }
    if (!progressDrawable.isVisible()) {
      progressDrawable.show();
    }
    postInvalidate();
  }

  /**
   * Reposts itself each frame while the spinner is visible; once it is hidden, the loop stops and
   * refreshing becomes false.
   */
  public void refreshFrame() {
    progressDrawable.advance();
    postInvalidate();
    if (progressDrawable.isVisible()) {
      postRefresh();
      refreshing = true;
    } else {
      refreshing = false;
    }
  }

  public void startAnimator() {
    if (animator == null) {
      animator = createAnimator();
    }
    if (animator.isRunning()) {
      animator.cancel();
    }
    animator.start();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawTriangles(canvas);
    drawProgress(canvas);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Replaces the superclass size with 26 dp by 71 dp, limited by the specs.
    setMeasuredDimension(measureSize(defaultWidth, widthMeasureSpec), measureSize(defaultHeight, heightMeasureSpec));
  }

  public void setProgress(float rotation) {
    // Rotation changes are ignored while the spinner is hidden.
    if (progressDrawable.isVisible()) {
      progressDrawable.setRotation(rotation);
      postInvalidate();
    }
  }

  public static class WeakStepRunnable implements Runnable {
    public final WeakReference<TriangleLoadingView> viewRef;

    public WeakStepRunnable(TriangleLoadingView triangleLoadingView) {
      viewRef = new WeakReference<>(triangleLoadingView);
    }

    @Override
    public void run() {
      // Does nothing if the view has already been collected.
      TriangleLoadingView view = viewRef.get();
      if (view != null) {
        view.refreshFrame();
      }
    }
  }
}
