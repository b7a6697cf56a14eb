/*
 * Keeps an image transform as two matrices: baseMatrix holds the committed transform, and
 * currentMatrix is rebuilt from it on each tracker callback, passed to the listener and returned
 * by getTransform. Callbacks from the GestureTrackerAdapter scale or pan currentMatrix.
 * clampTranslation then pins the mapped image to the view, centring it on any axis where it is
 * smaller. onSingleTap and the start and drag paths copy currentMatrix back into baseMatrix. Image
 * and view bounds should be set before gestures arrive, since each clamp maps imageBounds through
 * the matrix and compares the result with viewBounds.
 */
package com.iqiyi.ishow.imagePreview.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import gesture.GestureTrackerAdapter;

/**
 * A {@link Zoomable} that scales and translates its transform from the gestures
 * reported by a {@link GestureTrackerAdapter}.
 *
 * Scale is prevented from going beyond the given bounds.
 * Translation is prevented from going beyond the image edges.
 *
 * <p> The transformation matrix can be queried using the {@link #getTransform} method.
 */
public class DefaultZoomable implements Zoomable,  GestureTrackerAdapter.TrackerCallbacks {

	public GestureTrackerAdapter gestureDetector;

	public TransformListener listener = null;
	/**
	 * When false, onTouchEvent returns false without forwarding events, and switching it off
	 * through setEnabled also resets both matrices.
	 */
	public boolean enabled = false;
	public boolean dirty = false;

	/** Whether the scale gesture is enabled */
	public boolean scalable = true;

	/** Whether the translate gesture is enabled */
	public boolean translatable = true;

	/** The minimum allowed scale value */
	public float minScale = 0.5f;

	/** The maximum allowed scale value */
	public float maxScale = 3.0f;

	/**
	 * tempRect is scratch space for mapping imageBounds through currentMatrix and is overwritten
	 * by each clamp and overflow check.
	 */
	public final RectF viewBounds = new RectF();
	public final RectF imageBounds = new RectF();
	public final RectF tempRect = new RectF();

	/**
	 * baseMatrix is the transform at the last commit; currentMatrix is baseMatrix plus the gesture
	 * in progress, and it is the instance handed to the listener.
	 */
	public final Matrix baseMatrix = new Matrix();
	public final Matrix currentMatrix = new Matrix();
	public final Matrix tempMatrix = new Matrix();
	public final float[] matrixValues = new float[9];

	public DefaultZoomable(GestureTrackerAdapter gestureDetector) {
		this.gestureDetector = gestureDetector;
		gestureDetector.setListener(this);
	}

	@Override public void onStart(GestureTrackerAdapter tracker) {
		final float originScale = getScaleFactor();
		// Bring the scale into the range [1, 2] before the gesture goes on
		float scale = clamp(originScale, 1f, 2f) / originScale;
		if (scale != originScale) {
			currentMatrix.set(baseMatrix);
			currentMatrix.postScale(scale, scale, tracker.averageCurrentX(2), tracker.averageCurrentY(2));
			clampTranslation();
			if (listener != null) {
				listener.onTransformChanged(currentMatrix);
			}
			// Committing here makes later callbacks start from the adjusted transform.
			baseMatrix.set(currentMatrix);
		}
	}

	@Override public void onDrag(GestureTrackerAdapter tracker) {
		currentMatrix.set(baseMatrix);
		// This is read after the reset above, so it is the committed scale.
		float originScale = getScaleFactor();
		//缩放到最后只有2和1两种情况
		float  scale  = 1;
		// Only an exact committed scale of 1 goes to 2. Any other scale gives 1 / scale, so 2
		// gives 0.5 and ends at 1.
		if(originScale ==1 ){
			scale = 2;
		}
		scale = scale / originScale;
		currentMatrix.postScale(scale, scale, tracker.averageCurrentX(1), tracker.averageCurrentY(1));
		clampTranslation();
		if (listener != null) {
			listener.onTransformChanged(currentMatrix);
		}
		//最后再确认一次值
		onSingleTap(tracker);
	}

	@Override public void onSingleTap(GestureTrackerAdapter tracker) {
		// Commits the in-progress transform so the next callback builds on it.
		baseMatrix.set(currentMatrix);
	}

	@Override public void onDragStart(GestureTrackerAdapter tracker) {
		if (listener != null) {
			listener.onTransformEnd();
		}
	}

	@Override public void onDragEnd(GestureTrackerAdapter tracker) {
	}

	@Override public void onLongPress(GestureTrackerAdapter tracker) {
		// Starts over from the committed transform on every call, so each result is baseMatrix
		// with the tracker's current scale and deltas applied once.
		currentMatrix.set(baseMatrix);

		if (scalable) {
			final float scale = tracker.getScale();
			currentMatrix.postScale(scale, scale, tracker.getAverageCurrentX(), tracker.getAverageCurrentY());
		}
		// Limits the total scale to [minScale, maxScale] around the same focus, whether or not
		// scaling is enabled.
		scaleAround(tracker.getAverageCurrentX(), tracker.getAverageCurrentY());

		if (translatable) {
			currentMatrix.postTranslate(tracker.getDeltaX(), tracker.getDeltaY());
		}
		clampTranslation();

		if (listener != null) {
			listener.onTransformChanged(currentMatrix);
		}
	}


	/**
	 * A zero or negative x scale reports 1, which also keeps callers that divide by this value
	 * away from zero.
	 */
	@Override public float getScaleFactor() {
		currentMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X] > 0 ? matrixValues[Matrix.MSCALE_X] : 1;
	}

	@Override public boolean isOverflowingHorizontally() {
		tempRect.set(imageBounds);
		currentMatrix.mapRect(tempRect);
		return tempRect.right > viewBounds.right && tempRect.left < viewBounds.left;
	}

	public final void scaleAround(float focusX, float focusY) {
		final float originalScale = getScaleFactor();
		// Example: a total scale of 4 with maxScale 3 gives 3 / 4 = 0.75, so the matrix ends at 3.
		final float scale = clamp(originalScale, minScale, maxScale) / originalScale;
		currentMatrix.postScale(scale, scale, focusX, focusY);
	}

	public final float clamp(float scale, float min, float max) {
		return Math.min(Math.max(min, scale), max);
	}

	public final void clampTranslation() {
		tempRect.set(imageBounds);
		currentMatrix.mapRect(tempRect);

		final float offsetLeft = alignOffset(tempRect.left, tempRect.width(), viewBounds.width());
		final float offsetTop = alignOffset(tempRect.top, tempRect.height(), viewBounds.height());
		if (offsetLeft != tempRect.left || offsetTop != tempRect.top) {
			// Shifts the image by the gap between its aligned and mapped edges, then calls
			// syncStart on the tracker after any such correction.
			currentMatrix.postTranslate(offsetLeft - tempRect.left, offsetTop - tempRect.top);
			gestureDetector.syncStart();
		}
	}

	/**
	 * Works as if the view began at 0, since only the width and height of viewBounds are used. A
	 * smaller image is centred: a view of 1000 and an image of 800 give 100. A larger one is kept
	 * between extra and 0: an image of 1500 gives extra -500, so 50 becomes 0 and -700 becomes
	 * -500.
	 */
	public final float alignOffset(float position, float size, float min) {
		final float extra = min - size;
		return extra > 0 ? extra / 2 : clamp(position, extra, 0);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		return enabled && gestureDetector.onTouchEvent(event);
	}

	@Override
	public void reset() {
		gestureDetector.reset();
		baseMatrix.reset();
		currentMatrix.reset();
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if(!enabled){
			reset();
		}
	}

	public static DefaultZoomable create() {
		return new DefaultZoomable(gesture.GestureTrackerAdapter.create());
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}


	@Override
	public void setTransformListener(TransformListener listener) {
		this.listener = listener;
	}

	@Override
	public void attachContext(Context context) {
		gestureDetector.init(context);
	}

	@Override
	public void setImageBounds(RectF rect) {
		imageBounds.set(rect);
	}

	@Override
	public void setViewBounds(RectF rect) {
		viewBounds.set(rect);
	}

	/**
	 * Returns the live matrix, which later gestures keep changing.
	 */
	@Override
	public Matrix getTransform() {
		return currentMatrix;
	}

	@Override public void onDoubleTap(GestureTrackerAdapter tracker) {
		if (listener != null) {
			listener.onTransformStart();
		}
	}
}
