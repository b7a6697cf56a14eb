/*
 * Pans and pinch-zooms an image inside a crop viewport from touch input, and writes the result
 * into a Matrix. onSizeChanged must run first: it works out the viewport from the overlay size and
 * the callback's ratio and padding, the smallest scale at which the image covers the viewport, a
 * starting focus at the overlay center, and the pan limits. onEvent then passes each MotionEvent
 * through updatePointers, a one-finger drag of the focus and a two-finger change of scale, and
 * clamps the focus when a finger lifts. applyTo turns the scale and focus into the transform.
 */
package app.widget;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;

public class PinchZoomHelper {
    public int imageWidth;
    public int imageHeight;
    /**
     * Sets the size of both point arrays; pointer indices at or above it are ignored.
     */
    public final int pointerCount;
    public final CropConfig callback;
    /**
     * A null slot means no pointer at that index; a null previous slot means the pointer has not
     * moved yet.
     */
    public final Vec2[] currentPoints;
    public final Vec2[] previousPoints;
    /**
     * Runs from the origin to half the overlay size, so right and bottom are the overlay center.
     */
    public Rect viewBounds;
    public int viewWidth;
    public int viewHeight;
    /**
     * How far the focus may move from the center on each axis: half the amount by which the scaled
     * image exceeds the viewport.
     */
    public int limitX;
    public int limitY;

    /**
     * Stays -1 until updateMinScale raises it to minScale.
     */
    public float scale = -1;
    /**
     * The screen point where the image center is drawn.
     */
    public Vec2 focus = new Vec2();
    public float minScale;
    public float maxScale;
    public float rotation;

    public PinchZoomHelper(int pointerCount, CropConfig callback) {
        this.pointerCount = pointerCount;
        this.callback = callback;
        currentPoints = new Vec2[pointerCount];
        previousPoints = new Vec2[pointerCount];
        this.minScale = callback.getMinScale();
        this.maxScale = callback.getMaxScale();
    }

    /**
     * Post operations are applied after the existing ones, so the image center moves to the
     * origin, is scaled, then lands on the focus. For a 2000x1000 image at scale 0.5 with focus
     * (540, 960), corner (0, 0) goes to (-1000, -500), then (-500, -250), then (40, 710).
     */
    public void applyTo(Matrix mtx) {
        mtx.postTranslate(-imageWidth / 2.0f, -imageHeight / 2.0f);
        mtx.postScale(scale, scale);
        mtx.postTranslate(focus.getX(), focus.getY());
    }

    /**
     * Keeps the focus within limitX and limitY of the overlay center; with center x 540 and limitX
     * 500, x ends up between 40 and 1040.
     */
    public final void clampPosition() {
        if (viewBounds == null) {
            return;
        }
        float y = focus.getY();
        if (viewBounds.bottom - y >= limitY) {
            y = viewBounds.bottom - limitY;
        } else if (y - viewBounds.bottom >= limitY) {
            y = viewBounds.bottom + limitY;
        }

        float x = focus.getX();
        if (x <= viewBounds.right - limitX) {
            x = viewBounds.right - limitX;
        } else if (x > viewBounds.right + limitX) {
            x = viewBounds.right + limitX;
        }

        focus.setXY(x, y);
    }

    /**
     * Only one finger drags, moving the focus by that finger's movement since the last event.
     */
    public final void applyDrag() {
        if (countPointers() != 1) {
            return;
        }
        focus.add(getPointerDelta(0));
    }

    public final void applyPinch() {
        if (countPointers() != 2) {
            return;
        }
        // The limits depend on the scale, so they are recomputed after each pinch step.
        updatePinchScale();
        updateLimits();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public void onEvent(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        if (pointerIndex >= pointerCount) {
            return;
        }

        // On a lift, only the lifting index's slots are cleared and the other pointers keep their
        // last positions for this event.
        if (isUpAction(event.getActionMasked())) {
            previousPoints[pointerIndex] = null;
            currentPoints[pointerIndex] = null;
        } else {
            updatePointers(event);
        }
        applyDrag();
        applyPinch();
        // Clamping happens only when a finger lifts, so the focus may go past the limits during a
        // gesture.
        if (isUpAction(event.getActionMasked())) {
            clampPosition();
        }
    }

    /**
     * The order is needed: the viewport size feeds the minimum scale and the limits, and the focus
     * must be reset before it is clamped. A non-positive image size stops after storing the sizes,
     * leaving the scale as it was.
     */
    public void onSizeChanged(int imageWidth, int imageHeight, int overlayWidth, int overlayHeight) {
        rotation = callback.getViewportRatio();
        viewBounds = new Rect(0, 0, overlayWidth / 2, overlayHeight / 2);
        updateViewSize(imageWidth, imageHeight, overlayWidth, overlayHeight);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        if ((imageWidth <= 0) || (imageHeight <= 0)) {
            return;
        }
        updateMinScale();
        updateFocus();
        updateLimits();
        clampPosition();
    }

    public final void updateLimits() {
        limitX = centerOffset((int) (imageWidth * scale), viewWidth);
        limitY = centerOffset((int) (imageHeight * scale), viewHeight);
    }

    public final void updateMinScale() {
        // Overwrites the callback's minimum. For a 1000x1000 viewport and a 2000x1000 image, this
        // is max(0.5, 1.0) = 1.0, so the image covers the viewport.
        minScale = Math.max(viewWidth / (float) imageWidth, viewHeight / (float) imageHeight);
        // The first call turns the initial -1 into minScale; later calls keep any larger zoom.
        scale = Math.max(scale, minScale);
    }

    public final void updateViewSize(int imageWidth, int imageHeight, int overlayWidth, int overlayHeight) {
        float imageAspectRatio = imageWidth / (float) imageHeight;
        float overlayAspectRatio = overlayWidth / (float) overlayHeight;
        float ratio = callback.getViewportRatio();
        // A zero ratio keeps the image's own aspect. For example, with ratio 1, a 1080x1920
        // overlay and padding 40: 1 > 0.5625, so the viewport is 1000 wide and 1000 high.
        if (Float.compare(0, ratio) != 0) {
            imageAspectRatio = ratio;
        }

        if (imageAspectRatio > overlayAspectRatio) {
            viewWidth = overlayWidth - callback.getOverlayPadding() * 2;
            viewHeight = (int) (viewWidth * (1f / imageAspectRatio));
        } else {
            viewHeight = overlayHeight - callback.getOverlayPadding() * 2;
            viewWidth = (int) (viewHeight * (imageAspectRatio));
        }
    }

    public final void updatePointers(MotionEvent event) {
        for (int i = 0; i < pointerCount; i++) {
            if (i < event.getPointerCount()) {
                float x = event.getX(i);
                float y = event.getY(i);

                // Slots follow the pointer's index within the event. A newly seen pointer has no
                // previous point, so its first delta is zero, and slots beyond the event's pointer
                // count are cleared.
                if (currentPoints[i] == null) {
                    currentPoints[i] = new Vec2(x, y);
                    previousPoints[i] = null;
                } else {
                    if (previousPoints[i] == null) {
                        previousPoints[i] = new Vec2();
                    }
                    previousPoints[i].set(currentPoints[i]);
                    currentPoints[i].setXY(x, y);
                }
            } else {
                previousPoints[i] = null;
                currentPoints[i] = null;
            }
        }
    }

    public final void updatePinchScale() {
        // Scale changes by the ratio of the finger spread, e.g. from 200 px to 300 px at scale 1
        // gives 1.5, which is then clamped to minScale and maxScale. A previous spread of 0 leaves
        // the scale unchanged.
        Vec2 curVec = vectorBetween(currentPoints[0], currentPoints[1]);
        Vec2 prevVec = getPointerVector(0, 1);
        float curLen = curVec.length();
        float prevLen = prevVec.length();
        float newScale = scale;

        if (prevLen != 0) {
            newScale *= curLen / prevLen;
        }

        if (newScale < minScale) {
            newScale = minScale;
        }

        if (newScale > maxScale) {
            newScale = maxScale;
        }
        scale = newScale;
    }

    public final Vec2 getPointerVector(int pointer1Id, int pointer2Id) {
        Vec2 vec;
        // Falls back to the current points when either previous point is missing, which gives a
        // ratio of 1.
        if (previousPoints[pointer1Id] != null && previousPoints[pointer2Id] != null) {
            vec = vectorBetween(previousPoints[pointer1Id], previousPoints[pointer2Id]);
        } else {
            vec = vectorBetween(currentPoints[pointer1Id], currentPoints[pointer2Id]);
        }
        return vec;
    }

    public final boolean hasPointer(int id) {
        return currentPoints[id] != null;
    }

    public final Vec2 getPointerDelta(int id) {
        if (hasPointer(id)) {
            // Without a previous point, the current point is subtracted from itself.
            Vec2 previousPoint = previousPoints[id] != null ? previousPoints[id] : currentPoints[id];

            return Vec2.subtract(currentPoints[id], previousPoint);
        }
        return new Vec2();
    }

    public final void updateFocus() {
        focus.setXY(viewBounds.right, viewBounds.bottom);
    }

    public final int countPointers() {
        int cnt = 0;
        for (Vec2 point : currentPoints) {
            if (point != null) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Half the excess length, truncated by integer division, e.g. 2000 and 1000 give 500; it is
     * negative when the image is shorter than the frame.
     */
    public static int centerOffset(int imageLen, int frameLen) {
        return (imageLen - frameLen) / 2;
    }

    /**
     * Covers both the last finger lifting and another finger lifting.
     */
    public static boolean isUpAction(int action) {
        return action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP;
    }

    public static Vec2 vectorBetween(Vec2 p1, Vec2 p2) {
        return Vec2.subtract(p2, p1);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float ratio) {
        rotation = ratio;
        callback.setViewportRatio(ratio);
    }

    public int getHeight() {
        return viewHeight;
    }

    public int getWidth() {
        return viewWidth;
    }
}
