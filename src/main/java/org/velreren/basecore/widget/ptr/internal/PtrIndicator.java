/*
 * Tracks the vertical pull state of a pull-to-refresh layout: positive positions mean pulling down
 * toward a refresh, and negative ones mean pulling up toward a load. calculateOffset turns touch
 * moves into damped offsets, and the resistance grows in steps as the position moves away from the
 * start. setCurrentPosY keeps the previous position, so the just* checks can spot the single step
 * in which a threshold or the start position was crossed. reset returns the touch and position
 * state to zero.
 */
package org.velreren.basecore.widget.ptr.internal;

public class PtrIndicator {

    public final static int POS_START = 0;
    /**
     * Shared by every instance. Any value above zero overrides the stepped resistance, and zero or
     * less (the default -1) restores it.
     */
    private static float RESISTANCE = -1;

    private int mOffsetToRefresh = 0;
    private int mOffsetToLoad = 0;
    private int mCurrentPosY = 0;
    private int mLastPosY = 0;
    /**
     * Zero means no touch has been recorded yet; recordLastTouchY and reset rely on that.
     */
    private int mLastTouchY = 0;
    /**
     * One fifth of the maximum pull offset, the width of each resistance step. It stays zero until
     * setMaxPullOffset is called.
     */
    private float mScale = (float) 0 / 5;
    private int mOffsetY;
    private boolean isUnderTouch = false;
    private int mMinFlyingVelocityY = -3000;
    private float mMaxPullOffset = 0;
    private boolean mIsAutoRefresh = false;


    /**
     * Divides the raw finger travel since the last move by the resistance and truncates it. For
     * example, last touch 100, moveY 130 and resistance 1.5 give an offset of 20. The current
     * position is not changed here.
     */
    public final void calculateOffset(int moveY) {
        float offsetY = moveY - mLastTouchY;
        mLastTouchY = moveY;
        offsetY = offsetY / getResistance();
        setOffsetY((int) offsetY);
    }

    public final float getResistance() {
        if (RESISTANCE > 0) {
            return RESISTANCE;
        }
        // With a max pull of 500 (step 100), position 250 is below 300, so the resistance is 2.0.
        // While mScale is zero no comparison holds, and 4.0 is returned.
        if (Math.abs(mCurrentPosY) < mScale) {
            return 1.0f;
        } else if (Math.abs(mCurrentPosY) < mScale * 2) {
            return 1.5f;
        } else if (Math.abs(mCurrentPosY) < mScale * 3) {
            return 2.0f;
        } else if (Math.abs(mCurrentPosY) < mScale * 4) {
            return 3.0f;
        } else {
            return 4.0f;
        }
    }

    public void recordLastTouchY(int moveY) {
        // Only the first move after a reset is recorded. A real touch at y 0 therefore counts as
        // unset and is recorded again on the next call.
        if (mLastTouchY == 0) {
            mLastTouchY = moveY;
        }
    }

    public void reset() {
        mOffsetY = 0;
        mCurrentPosY = POS_START;
        mLastPosY = POS_START;
        mLastTouchY = 0;
        isUnderTouch = false;
    }

    public final void setCurrentPosY(int currentPosY) {
        // The previous position must be saved before it is overwritten, because the just* and
        // pulling checks compare it with the new one.
        mLastPosY = mCurrentPosY;
        mCurrentPosY = currentPosY;
    }

    public void setMaxPullOffset(float mMaxPullOffset) {
        this.mMaxPullOffset = mMaxPullOffset;
        mScale = mMaxPullOffset / 5;
    }

    public static void setResistance(float resistance) {
        RESISTANCE = resistance;
    }

    public int getCurrentPosY() {
        return mCurrentPosY;
    }

    public int getLastPosY() {
        return mLastPosY;
    }

    public float getMaxPullOffset() {
        return mMaxPullOffset;
    }

    public int getMinFlyingVelocityY() {
        return mMinFlyingVelocityY;
    }

    public int getOffsetToLoad() {
        return mOffsetToLoad;
    }

    public int getOffsetToRefresh() {
        return mOffsetToRefresh;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public boolean isAlreadyHere(int to) {
        return mCurrentPosY == to;
    }

    public boolean isInStartPosition() {
        return mCurrentPosY == POS_START;
    }

    public boolean isPullingDown() {
        // A position just back at zero still counts by the sign of the last one, and the auto
        // refresh flag forces true whatever the position.
        return mCurrentPosY > 0
                || (mCurrentPosY == 0 && mLastPosY > 0)
                || mIsAutoRefresh;
    }

    public boolean isPullingUp() {
        return mCurrentPosY < 0
                || (mCurrentPosY == 0 && mLastPosY < 0);
    }

    public boolean isUnderTouch() {
        return isUnderTouch;
    }

    public boolean justBackFromLoad() {
        return isInStartPosition() && mLastPosY < 0;
    }

    public boolean justBackFromRefresh() {
        return isInStartPosition() && mLastPosY > 0;
    }

    public boolean justLeftStartPosition() {
        return mLastPosY == POS_START && leftStartPosition();
    }

    public boolean justReadyLoad() {
        return mLastPosY != mOffsetToLoad && readyLoad();
    }

    public boolean justReadyRefresh() {
        return mLastPosY != mOffsetToRefresh && readyRefresh();
    }

    public boolean leftStartPosition() {
        return mCurrentPosY != POS_START;
    }

    public void onRelease() {
        isUnderTouch = false;
    }

    public boolean readyLoad() {
        // The load threshold is stored as a positive distance and compared against the negative
        // pull-up position; an offset of 80 is reached at -80 or lower.
        return mCurrentPosY <= -mOffsetToLoad;
    }

    public boolean readyRefresh() {
        return mCurrentPosY >= mOffsetToRefresh;
    }

    public void resetLastTouchY() {
        mLastTouchY = 0;
    }

    public void setAutoRefreh(boolean isAutoRefresh) {
        mIsAutoRefresh = isAutoRefresh;
    }

    public void setIsUnderTouch() {
        isUnderTouch = true;
    }

    public void setMinFlyingVelocityY(int minFlyingVelocityY) {
        mMinFlyingVelocityY = minFlyingVelocityY;
    }

    public void setOffsetToLoad(int offset) {
        mOffsetToLoad = offset;
    }

    public void setOffsetToRefresh(int offset) {
        mOffsetToRefresh = offset;
    }

    public void setOffsetY(int offset) {
        mOffsetY = offset;
    }
}
