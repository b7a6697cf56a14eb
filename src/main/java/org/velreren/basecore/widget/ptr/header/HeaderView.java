/*
 * Pull-to-refresh header that shows a CircleLoadingView spinner, centered horizontally, and
 * follows the pull distance reported by the indicator. The constructor fixes the sizes and then
 * calls the overridable initView, where subclasses add their own children. onInit sets the pull
 * needed to refresh to the header height, onPositionChange reveals and moves the spinner as the
 * content moves, and onReset clears it.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.widget.DensityUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class HeaderView extends SimplePtrUICallbackView {
    /**
     * Height in px (52dp), passed to the indicator in onInit as the refresh offset.
     */
    public int mOriginHeight;
    public final int mCircleWidth;
    public final int mCircleHeight;
    public final int mPaddingVertical;
    public CircleLoadingView mCircleLoadingView;
    public float mVisibleOffset = 0;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOriginHeight = DensityUtils.dipToPx(context, 52);
        mCircleWidth = DensityUtils.dipToPx(context, 22);
        mPaddingVertical = DensityUtils.dipToPx(context, 15);
        // The spinner box is the 22dp circle plus 15dp above and below, 52dp in all, which matches
        // mOriginHeight.
        mCircleHeight = mCircleWidth + mPaddingVertical * 2;

        // Called from the constructor, so an override runs before the subclass constructor body.
        // Fields that an override sets must not have their own initializers, or those initializers
        // would overwrite the values afterwards.
        initView(context);
    }

    public void initView(Context context) {
        mCircleLoadingView = new CircleLoadingView(context);
        mCircleLoadingView.setPaddingVertical(mPaddingVertical);
        mCircleLoadingView.setHeaderThresh(mCircleHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mCircleWidth, mCircleHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mCircleLoadingView, lp);
    }

    /**
     * Extra downward shift applied once the pull passes the spinner height; subclasses may return
     * their own value.
     */
    public float getMoreTranslation() {
        return 0f + mVisibleOffset;
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mCircleLoadingView != null) {
            mCircleLoadingView.setVisibleHeight(0);
        }
    }

    @Override
    public void onInit(PtrAbstractLayout frameLayout, PtrIndicator indicator) {
        super.onInit(frameLayout, indicator);
        indicator.setOffsetToRefresh(mOriginHeight);
    }

    /**
     * When the content view has reached top and refresh has been completed, view will be reset.
     */
    @Override
    public void onReset() {
        mCircleLoadingView.setVisibleHeight(0);
        mCircleLoadingView.reset();
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        final int currentPos = mIndicator.getCurrentPosY();
        // The spinner animation starts as soon as the content leaves the start position.
        if (mIndicator.justLeftStartPosition()) {
            mCircleLoadingView.startAnimation();
        }
        mCircleLoadingView.setVisibleHeight(currentPos);
        // Past the spinner height, the spinner is pushed down by the excess so it stays at the
        // bottom of the revealed area. For example, a height of 156 and a position of 200 give 44
        // plus getMoreTranslation.
        if (currentPos > mCircleLoadingView.getHeight()) {
            mCircleLoadingView.setTranslationY(currentPos - mCircleLoadingView.getHeight() + getMoreTranslation());
        } else {
            mCircleLoadingView.setTranslationY(mVisibleOffset);
        }
        invalidate();
    }

    /**
     * 设置加载动画颜色
     *
     * @param animColor 动画颜色
     */
    public void setAnimColor(int animColor) {
        mCircleLoadingView.setLoadingColor(animColor);
    }

    /**
     * The offset is used below the spinner height and, by default, beyond it. Returns this so
     * calls can be chained.
     */
    public HeaderView setVisibleOffset(float offset) {
        mVisibleOffset = offset;
        return this;
    }
}
