package org.velreren.basecore.widget;

import android.view.MotionEvent;

/**
 * Follows up to two pointers and gives the gesture since its start (or last restart) as a
 * translation, a scale and a rotation in radians about the start points' centre.
 */
public class TransformGestureDetector {

    public interface Listener {
        void onGestureBegin(TransformGestureDetector detector);

        void onGestureUpdate(TransformGestureDetector detector);

        void onGestureEnd(TransformGestureDetector detector);
    }

    private static final int MAX_POINTERS = 2;

    private Listener mListener;
    private boolean mGestureInProgress;
    private int mCount;
    private final int[] mIds = new int[MAX_POINTERS];
    private final float[] mStartX = new float[MAX_POINTERS];
    private final float[] mStartY = new float[MAX_POINTERS];
    private final float[] mCurrentX = new float[MAX_POINTERS];
    private final float[] mCurrentY = new float[MAX_POINTERS];

    public static TransformGestureDetector newInstance() {
        return new TransformGestureDetector();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void reset() {
        mGestureInProgress = false;
        mCount = 0;
    }

    /** Takes the current points as the new start, so later values count from here. */
    public void restartGesture() {
        if (mGestureInProgress) {
            stopGesture();
            startGesture();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                readPointers(event, -1);
                if (!mGestureInProgress && mCount > 0) {
                    startGesture();
                }
                if (mGestureInProgress && mListener != null) {
                    mListener.onGestureUpdate(this);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                boolean up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        || event.getActionMasked() == MotionEvent.ACTION_UP;
                if (mGestureInProgress) {
                    stopGesture();
                }
                readPointers(event, up ? event.getActionIndex() : -1);
                if (mCount > 0) {
                    startGesture();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mGestureInProgress) {
                    stopGesture();
                }
                reset();
                break;
            default:
                break;
        }
        return true;
    }

    private void readPointers(MotionEvent event, int skipIndex) {
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < MAX_POINTERS; i++) {
            if (i == skipIndex) {
                continue;
            }
            int id = event.getPointerId(i);
            if (!mGestureInProgress || count >= mCount || mIds[count] != id) {
                mIds[count] = id;
                mStartX[count] = event.getX(i);
                mStartY[count] = event.getY(i);
            }
            mCurrentX[count] = event.getX(i);
            mCurrentY[count] = event.getY(i);
            count++;
        }
        mCount = count;
    }

    private void startGesture() {
        for (int i = 0; i < mCount; i++) {
            mStartX[i] = mCurrentX[i];
            mStartY[i] = mCurrentY[i];
        }
        mGestureInProgress = true;
        if (mListener != null) {
            mListener.onGestureBegin(this);
        }
    }

    private void stopGesture() {
        mGestureInProgress = false;
        if (mListener != null) {
            mListener.onGestureEnd(this);
        }
    }

    private static float mean(float[] values, int count) {
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += values[i];
        }
        return count > 0 ? sum / count : 0;
    }

    public float getPivotX() {
        return mean(mStartX, mCount);
    }

    public float getPivotY() {
        return mean(mStartY, mCount);
    }

    public float getTranslationX() {
        return mean(mCurrentX, mCount) - mean(mStartX, mCount);
    }

    public float getTranslationY() {
        return mean(mCurrentY, mCount) - mean(mStartY, mCount);
    }

    public float getScale() {
        if (mCount < 2) {
            return 1;
        }
        float start = (float) Math.hypot(mStartX[1] - mStartX[0], mStartY[1] - mStartY[0]);
        float current = (float) Math.hypot(mCurrentX[1] - mCurrentX[0], mCurrentY[1] - mCurrentY[0]);
        return start > 0 ? current / start : 1;
    }

    public float getRotation() {
        if (mCount < 2) {
            return 0;
        }
        float start = (float) Math.atan2(mStartY[1] - mStartY[0], mStartX[1] - mStartX[0]);
        float current = (float) Math.atan2(mCurrentY[1] - mCurrentY[0], mCurrentX[1] - mCurrentX[0]);
        return current - start;
    }
}
