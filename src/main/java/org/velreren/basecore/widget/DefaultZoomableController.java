/*
 * Keeps one active matrix that places the image rectangle inside the view, and updates it from the
 * rotate, pinch and drag values of the attached TransformGestureDetector. Each gesture update
 * rebuilds the active matrix from the matrix saved at gesture begin plus the detector's rotation,
 * scale and translation. It then clamps the scale to the min/max factors and shifts the image so
 * it stays centered or edge-aligned within the view bounds. When a clamp changes the matrix, the
 * detector is restarted. Every change ends in onTransformChanged, which recomputes the transformed
 * image bounds and notifies the listener only while enabled. Relative image coordinates are
 * fractions of mImageBounds, so those bounds must be set before points are mapped.
 */
package org.velreren.basecore.widget;

import mathutil.FloatCompat;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.facebook.common.logging.FLog;

import utils.DeviceInfoUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DefaultZoomableController implements ZoomableController, TransformGestureDetector.Listener {

    /**
     * Bit flags combined with | and passed as limitTypes to choose which clamps run; LIMIT_ALL is
     * 0x7, and LIMIT_NONE turns both clamps off.
     */
    public static final int LIMIT_NONE = 0x0;
    public static final int LIMIT_TRANSLATION_X = 0x1;
    public static final int LIMIT_TRANSLATION_Y = 0x2;
    public static final int LIMIT_SCALE = 0x4;
    public static final int LIMIT_ALL = LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE;

    private static final Class<?> TAG = DefaultZoomableController.class;

    /**
     * Unit square used as the source rectangle, so that relative 0..1 image coordinates map onto
     * the transformed image bounds.
     */
    private static final RectF IDENTITY_RECT = new RectF(0, 0, 1, 1);

    private ZoomableController.Listener mListener = null;
    private boolean mIsEnabled = false;
    private boolean mIsRotationEnabled = false;
    private boolean mIsScaleEnabled = true;
    private boolean mIsTranslationEnabled = true;
    private float mMinScaleFactor = 1.0f;
    private float mMaxScaleFactor = 2f;
    /**
     * Area the image is kept inside when translation is limited; setting it does not recompute the
     * transform.
     */
    public final RectF mViewBounds = new RectF();
    /**
     * Untransformed image rectangle; it is the basis both for the limits and for converting
     * relative points to absolute ones.
     */
    public final RectF mImageBounds = new RectF();
    private final RectF mTransformedImageBounds = new RectF();
    /**
     * Matrix saved at gesture begin; each update starts again from it, so successive updates do
     * not stack on one another.
     */
    private final Matrix mPreviousTransform = new Matrix();
    private final Matrix mActiveTransform = new Matrix();
    private final Matrix mActiveTransformInverse = new Matrix();
    /**
     * Scratch array shared by the matrix reads and the point mapping; its contents only hold until
     * the next method that writes it.
     */
    private final float[] mTempValues = new float[9];
    private final RectF mTempRect = new RectF();
    private TransformGestureDetector mGestureDetector;
    /**
     * mMin stays 0 and mMax is filled with the screen width on the first transform change; both
     * feed isInterept.
     */
    private float mMin = 0f;
    private float mMax = 0f;
    private boolean isInterept;

    private Context mContext;

    public DefaultZoomableController(Context context, TransformGestureDetector transformGestureDetector) {
        setContext(context);
        mGestureDetector = transformGestureDetector;
        mGestureDetector.setListener(this);
    }

    public void setContext(Context context) {
        mContext = context;
    }


    /**
     * Reads only MSCALE_X; once a rotation is applied, this entry holds the scale times the cosine
     * of the angle.
     */
    private float getMatrixScaleFactor(Matrix transform) {
        transform.getValues(mTempValues);
        return mTempValues[Matrix.MSCALE_X];
    }

    /**
     * Subtracts the identity value from each of the nine entries and returns false as soon as any
     * difference exceeds eps.
     */
    private boolean isMatrixIdentity(Matrix transform, float eps) {
        transform.getValues(mTempValues);
        mTempValues[Matrix.MSCALE_X] -= 1.0f;
        mTempValues[Matrix.MSKEW_X] -= 0.0f;
        mTempValues[Matrix.MTRANS_X] -= 0.0f;
        mTempValues[Matrix.MSKEW_Y] -= 0.0f;
        mTempValues[Matrix.MSCALE_Y] -= 1.0f;
        mTempValues[Matrix.MTRANS_Y] -= 0.0f;
        mTempValues[Matrix.MPERSP_0] -= 0.0f;
        mTempValues[Matrix.MPERSP_1] -= 0.0f;
        mTempValues[Matrix.MPERSP_2] -= 1.0f;
        for (int i=0; i<9; i++) {
            if (Math.abs(mTempValues[i]) > eps) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clamps the scale about (toX, toY), so that point stays fixed; for example, current 3 with
     * max 2 gives target 2 and a factor of 2/3. Returns true only when a correction was applied.
     */
    private boolean limitScale(Matrix transform, float toX, float toY, int limitTypes) {
        if (!shouldLimit(limitTypes, LIMIT_SCALE)) {
            return false;
        }
        float currentScale = getMatrixScaleFactor(transform);
        float targetScale = limit(currentScale, mMinScaleFactor, mMaxScaleFactor);
        if (!FloatCompat.almostEqual(targetScale, currentScale)) {
            float scale = targetScale / currentScale;
            transform.postScale(scale, scale, toX, toY);
            return true;
        }
        return false;
    }

    private static boolean shouldLimit(final int value, final int mask) {
        return (value & mask) != 0;
    }

    /**
     * Shift along one axis. If the image is narrower than twice the smaller distance from
     * viewCenter to a visible edge, it is centered on viewCenter. If it is only narrower than the
     * visible span, it is aligned to the left or right edge depending on where viewCenter falls.
     * If it is wider, any gap at an edge is closed. Example: visible 0..100, viewCenter 50, image
     * 20..60 gives offset 10, which moves the image to 30..70.
     */
    private float getOffset(float mLeft, float mRight, float visibleLeft, float visibleRight, float viewCenter) {
        float offset = 0;
        float imageWidth = mRight - mLeft;
        float visibleWidth = visibleRight - visibleLeft;
        float minCenter = Math.min(viewCenter-visibleLeft, visibleRight-viewCenter);
        if (imageWidth < 2 * minCenter) {
            offset = viewCenter - (mRight + mLeft) / 2;
        } else if (imageWidth < visibleWidth) {
            if (viewCenter < (visibleLeft + visibleRight) / 2) {
                offset = visibleLeft - mLeft;
            } else {
                offset = visibleRight - mRight;
            }
        } else if (mLeft > visibleLeft) {
            offset = visibleLeft - mLeft;
        } else if (mRight < visibleRight) {
            offset = visibleRight - mRight;
        }
        return offset;
    }

    /**
     * Maps the image bounds through the transform into mTempRect, then applies both axis offsets
     * in a single postTranslate.
     */
    private boolean limitTranslation(Matrix transform, int limitTypes) {
        if (!shouldLimit(limitTypes, LIMIT_TRANSLATION_X|LIMIT_TRANSLATION_Y)) {
            return false;
        }
        RectF b = mTempRect;
        b.set(mImageBounds);
        transform.mapRect(b);

        // The untransformed image center, not the view center, is the target each axis is centered
        // on.
        float offsetLeft = shouldLimit(limitTypes, LIMIT_TRANSLATION_X) ? getOffset(b.left, b.right, mViewBounds.left, mViewBounds.right, mImageBounds.centerX()) : 0;
        float offsetTop = shouldLimit(limitTypes, LIMIT_TRANSLATION_Y) ? getOffset(b.top, b.bottom, mViewBounds.top, mViewBounds.bottom, mImageBounds.centerY()) : 0;

        if (!FloatCompat.almostEqual(offsetLeft, 0f) || !FloatCompat.almostEqual(offsetTop, 0f)) {
            transform.postTranslate(offsetLeft, offsetTop);
            return true;
        }
        return false;
    }

    /**
     * mPreviousTransform is left as it was, so during a gesture the next update rebuilds from the
     * begin-time matrix and replaces this one.
     */
    public void setTransform(Matrix newTransform) {
        FLog.v(TAG, "setTransform");
        mActiveTransform.set(newTransform);
        onTransformChanged();
    }

    @Override
    public Matrix getTransform() {
        return mActiveTransform;
    }

    @Override
    public void onGestureBegin(TransformGestureDetector detector) {
        FLog.v(TAG, "onGestureBegin");
        mPreviousTransform.set(mActiveTransform);
    }

    @Override
    public void onGestureUpdate(TransformGestureDetector detector) {
        FLog.v(TAG, "onGestureUpdate");
        // Writes straight into mActiveTransform and applies every limit.
        boolean applied = calculateGestureTransform(mActiveTransform, LIMIT_ALL);
        onTransformChanged();
        // The detector is restarted only when a clamp actually changed the matrix.
        if (applied) {
            mGestureDetector.restartGesture();
        }
    }

    @Override
    public void onGestureEnd(TransformGestureDetector detector) {
        FLog.v(TAG, "onGestureEnd");
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // mIsEnabled is cleared before reset, so the reset's onTransformChanged does not notify
        // the listener.
        mIsEnabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    public boolean isRotationEnabled() {
        return mIsRotationEnabled;
    }

    public boolean isScaleEnabled() {
        return mIsScaleEnabled;
    }

    public boolean isTranslationEnabled() {
        return mIsTranslationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mIsRotationEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mIsScaleEnabled = enabled;
    }

    public void setTranslationEnabled(boolean enabled) {
        mIsTranslationEnabled = enabled;
    }

    public float getMinScaleFactor() {
        return mMinScaleFactor;
    }

    public float getMaxScaleFactor() {
        return mMaxScaleFactor;
    }

    public void setMinScaleFactor(float minScaleFactor) {
        mMinScaleFactor = minScaleFactor;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        mMaxScaleFactor = maxScaleFactor;
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        // Equal bounds are skipped, so repeated calls do not trigger recomputation or
        // notification.
        if (!imageBounds.equals(mImageBounds)) {
            mImageBounds.set(imageBounds);
            onTransformChanged();
        }
    }

    public RectF getImageBounds() {
        return mImageBounds;
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        mViewBounds.set(viewBounds);
    }

    public RectF getViewBounds() {
        return mViewBounds;
    }

    @Override
    public float getScaleFactor() {
        return getMatrixScaleFactor(mActiveTransform);
    }

    /**
     * The steps run in a fixed order: start from the snapshot, rotate, scale about the pivot,
     * clamp the scale, translate, then clamp the translation. The translation limit therefore sees
     * the final scale. Returns true if either clamp applied.
     */
    public boolean calculateGestureTransform(Matrix outTransform, int limitTypes) {
        final TransformGestureDetector d = mGestureDetector;
        Matrix transform = outTransform;
        transform.set(mPreviousTransform);
        if (mIsRotationEnabled) {
            // The detector gives radians; Matrix.postRotate takes degrees.
            float angle = d.getRotation() * (float) (180 / Math.PI);
            transform.postRotate(angle, d.getPivotX(), d.getPivotY());
        }
        if (mIsScaleEnabled) {
            float scale = d.getScale();
            transform.postScale(scale, scale, d.getPivotX(), d.getPivotY());
        }
        boolean limited = false;
        limited |= limitScale(transform, d.getPivotX(), d.getPivotY(), limitTypes);
        if (mIsTranslationEnabled) {
            transform.postTranslate(d.getTranslationX(), d.getTranslationY());
        }
        limited |= limitTranslation(transform, limitTypes);
        return limited;
    }

    /**
     * setScale discards the current transform, so the result is a plain scale about imagePoint,
     * moved onto viewPoint, followed by the limits.
     */
    public boolean calculateZoomToPointTransform(
            Matrix outTransform,
            float scale,
            PointF imagePoint,
            PointF viewPoint,
            int limitTypes) {
        float[] points = mTempValues;
        points[0] = imagePoint.x;
        points[1] = imagePoint.y;
        // Converts the relative image point to absolute; with bounds 0,0,200,100, the point (0.5,
        // 0.5) becomes (100, 50).
        mapRelativeToAbsolute(points, points, 1);
        // The distances are taken now, because limitScale reuses the same scratch array.
        float distanceX = viewPoint.x - points[0];
        float distanceY = viewPoint.y - points[1];
        // Discards any prior matrix; scaling about the point keeps it fixed, and the later
        // translation moves it onto viewPoint.
        outTransform.setScale(scale, scale, points[0], points[1]);
        boolean limited = false;
        limited |= limitScale(outTransform, points[0], points[1], limitTypes);
        outTransform.postTranslate(distanceX, distanceY);
        limited |= limitTranslation(outTransform, limitTypes);
        return limited;
    }

    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint) {
        FLog.v(TAG, "zoomToPoint");
        calculateZoomToPointTransform(mActiveTransform, scale, imagePoint, viewPoint, LIMIT_ALL);
        onTransformChanged();
    }

    private void onTransformChanged() {
        // mMax is loaded lazily, only while it is still zero.
        if (FloatCompat.almostEqual(mMax, 0f)) {
            mMax = DeviceInfoUtils.getScreenWidth(mContext);
        }
        mActiveTransform.mapRect(mTransformedImageBounds, mImageBounds);
        // True when the transformed left edge is within tolerance of mMin or the right edge is not
        // exactly mMax. For example, an unscaled image spanning 0..1080 has left 0 and gives true.
        isInterept = FloatCompat.almostEqual(mTransformedImageBounds.left, mMin) ||
                mTransformedImageBounds.right < mMax || mTransformedImageBounds.right > mMax;
        if (mListener != null && isEnabled()) {
            mListener.onTransformChanged(mActiveTransform);
        }
    }

    /**
     * Inverse of mapRelativeToAbsolute: relative = (absolute - left) / width. With zero width or
     * height the division gives infinity or NaN.
     */
    private void mapAbsoluteToRelative(float[] points, float[] absolute, int count) {
        for (int i=0; i<2*count; i+=2) {
            points[i+0] = (absolute[i+0] - mImageBounds.left) / mImageBounds.width();
            points[i+1] = (absolute[i+1] - mImageBounds.top) / mImageBounds.height();
        }
    }

    private void mapRelativeToAbsolute(float[] output, float[] input, int count) {
        for (int i=0; i<2*count; i+=2) {
            output[i+0] = input[i+0] * mImageBounds.width() + mImageBounds.left;
            output[i+1] = input[i+1] * mImageBounds.height() + mImageBounds.top;
        }
    }

    /**
     * Inverts the active matrix on each call, maps the view point back to absolute image space,
     * then converts it to relative.
     */
    public PointF mapViewToImage(PointF viewPoint) {
        float[] points = mTempValues;
        points[0] = viewPoint.x;
        points[1] = viewPoint.y;
        mActiveTransform.invert(mActiveTransformInverse);
        mActiveTransformInverse.mapPoints(points, 0, points, 0, 1);
        mapAbsoluteToRelative(points, points, 1);
        return new PointF(points[0], points[1]);
    }

    public PointF mapImageToView(PointF imagePoint) {
        float[] points = mTempValues;
        points[0] = imagePoint.x;
        points[1] = imagePoint.y;
        mapRelativeToAbsolute(points, points, 1);
        mActiveTransform.mapPoints(points, 0, points, 0, 1);
        return new PointF(points[0], points[1]);
    }

    /**
     * Uses the bounds stored by the last onTransformChanged, not a fresh mapping.
     */
    public void getImageRelativeToViewAbsoluteTransform(Matrix outMatrix) {
        outMatrix.setRectToRect(IDENTITY_RECT, mTransformedImageBounds, Matrix.ScaleToFit.FILL);
    }

    private RectF getTransformedImageBounds() {
        return mTransformedImageBounds;
    }

    /**
     * Clamps value to [min, max]; if min exceeds max, max wins.
     */
    private float limit(float value, float min, float max) {
        return Math.min(Math.max(min, value), max);
    }

    @Override
    public void setListener(ZoomableController.Listener listener) {
        mListener = listener;
    }

    public void reset() {
        FLog.v(TAG, "reset");
        // The detector, the snapshot and the active matrix are all cleared before the final
        // notification.
        mGestureDetector.reset();
        mPreviousTransform.reset();
        mActiveTransform.reset();
        onTransformChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        FLog.v(TAG, "onTouchEvent: action: ", motionEvent.getAction());
        // When disabled, touches are not consumed and reach other handlers.
        if (mIsEnabled) {
            return mGestureDetector.onTouchEvent(motionEvent);
        }
        return false;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LimitFlag {}

    @Override
    public boolean isIdentity() {
        // Returns the flag computed in onTransformChanged rather than testing the matrix with
        // isMatrixIdentity.
        return isInterept;
    }

    public static DefaultZoomableController newInstance(Context context) {
        return new DefaultZoomableController(context, TransformGestureDetector.newInstance());
    }

    public TransformGestureDetector getDetector() {
        return mGestureDetector;
    }
}
