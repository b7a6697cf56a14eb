/*
 * A header that shows a 22dp CircleLoadingView centered horizontally and uses the circle's height
 * as the refresh-trigger distance. On each position change, the circle's visible height follows
 * the pull distance. Once the pull exceeds the circle's height, the circle shifts down so its
 * bottom tracks the pull edge, plus mVisibleOffset. The circle's animation starts when the pull
 * leaves its start position, and onReset hides and resets it.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.widget.DensityUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * 主要是榜单的刷新头部
 */
public class HeaderRankTopicNormal extends SimplePtrUICallbackView {
	public final int mCircleWidth;
	public final int mCircleHeight;
	public final int mPaddingVertical;
	public final int mOriginHeight;

	/*
	 *在下拉位置出现一个圆圈
	 */
	public CircleLoadingView mCircleLoadingView;
	/**
	 * An extra vertical shift, added to the circle's position on every position change.
	 */
	public float mVisibleOffset = 0;

	public HeaderRankTopicNormal(Context context) {
		this(context, null);
	}

	public HeaderRankTopicNormal(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public HeaderRankTopicNormal(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mCircleWidth = DensityUtils.dp2px(context, 22);
		mPaddingVertical = 0;
		// The vertical padding is 0, so the height equals the 22dp width and also becomes the
		// refresh distance.
		mCircleHeight = mCircleWidth + mPaddingVertical * 2;
		mOriginHeight = mCircleHeight;
		initView(context);
	}

	public float getMoreTranslation() {
		return 0 + mVisibleOffset;
	}

	public void initView(Context context) {
		mCircleLoadingView = new CircleLoadingView(context);
		mCircleLoadingView.setPaddingVertical(mPaddingVertical);
		mCircleLoadingView.setHeaderThresh(mCircleHeight);
		mCircleLoadingView.setLoadingColor(Color.WHITE);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mCircleWidth, mCircleHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		addView(mCircleLoadingView, params);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Starts with nothing of the circle exposed.
		mCircleLoadingView.setVisibleHeight(0);
	}

	@Override
	public void onInit(PtrAbstractLayout frame, PtrIndicator mPtrIndicator) {
		super.onInit(frame, mPtrIndicator);
		// A refresh triggers once the pull reaches the circle's height.
		mPtrIndicator.setOffsetToRefresh(mOriginHeight);
	}

	/**
	 * 手指位置改变
	 */
	@Override
	public void onPositionChange(boolean isInTouching, PtrAbstractLayout.PtrStatus status) {
		final int currentPos = mIndicator.getCurrentPosY();

		if (mIndicator.justLeftStartPosition()) {
			mCircleLoadingView.startAnimation();
		}

		mCircleLoadingView.setVisibleHeight(currentPos);

		if (currentPos > mCircleLoadingView.getHeight()) {
			// Example: with a 66px circle, a 100px pull and offset 0, the translation is 34, so
			// the circle's bottom sits at the 100px edge.
			mCircleLoadingView.setTranslationY(currentPos - mCircleLoadingView.getHeight() + getMoreTranslation());
		} else {
			// Until the pull exceeds the circle's height, the circle stays at the fixed offset.
			mCircleLoadingView.setTranslationY(mVisibleOffset);
		}

		invalidate();
	}

	@Override
	public void onReset() {
		// Hides the circle and resets its animation state for the next pull.
		mCircleLoadingView.setVisibleHeight(0);
		mCircleLoadingView.reset();
	}

	public void setAnimColor(final int color) {
		mCircleLoadingView.setLoadingColor(color);
	}

	/**
	 * Returns this so the call can be chained. The value takes effect at the next position change.
	 */
	public HeaderRankTopicNormal setVisibleOffset(float offset) {
		mVisibleOffset = offset;
		return this;
	}
}
