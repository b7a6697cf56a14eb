/*
 * Pull-to-refresh header that, when popping is enabled, adds a second stage beyond the refresh
 * point: past 110dp the loading spinner fades out, and past 116dp a text-and-arrow hint fades in.
 * onPrepare makes 110dp the refresh offset, onPositionChange drives the spinner and hint from the
 * pull position, and onBeginRefresh centers the spinner in the refresh area. With canPop false,
 * position changes go straight to the parent header. The hint text comes from setSecondMessage or
 * showOrHideTips and is read again on every position change.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import device.DisplayUtils;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.widget.R;

public class VipHomeHeaderView extends HeaderWithSkin {
    private LinearLayout layoutIndicator;
    private TextView mTextView;
    private ImageView mIvArrow;
    /**
     * Pull thresholds in pixels from initDistance: 110dp ends the spinner fade-in, and 116dp
     * starts the hint.
     */
    private int mFirstCriticalValue, mSecondCriticalValue;

    private String mSecondMessage;

    private boolean canPop;


    public VipHomeHeaderView(Context context) {
        super(context);
        initDistance(context);
    }


    public VipHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDistance(context);
    }

    public VipHomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDistance(context);
    }

    /**
     * Runs after the parent constructor returns, so the thresholds are set only once the inherited
     * setup has finished.
     */
    private void initDistance(Context context) {
        mFirstCriticalValue = DisplayUtils.dp2px(context, 110.0f);
        mSecondCriticalValue = DisplayUtils.dp2px(context, 116.0f);
    }

    /**
     * Builds a vertical column of bold 14dp text over a 12dp arrow, placed 38dp from the header
     * top, and adds it hidden; onPositionChange makes it visible.
     */
    private void buildJumpIndicatorLayout(Context context) {
        //header view
        mTextView = new TextView(context);
        mTextView.setId(R.id.txt);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(0xB3FFFFFF);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTextView.setIncludeFontPadding(false);
        mTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        mIvArrow = new ImageView(context);
        mIvArrow.setImageResource(R.drawable.arrow_down_vip);

        layoutIndicator = new LinearLayout(context);
        layoutIndicator.setOrientation(LinearLayout.VERTICAL);
        layoutIndicator.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutIndicator.addView(mTextView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DisplayUtils.dp2px(12.0f);
        layoutParams.height = DisplayUtils.dp2px(12.0f);
        layoutParams.topMargin = DisplayUtils.dp2px(3.0f);
        layoutIndicator.addView(mIvArrow, layoutParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtils.dp2px(38.0f);
        addView(layoutIndicator, params);
        layoutIndicator.setVisibility(INVISIBLE);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        buildJumpIndicatorLayout(context);
        // Moves the loading view to the end of its parent's child order, so it draws above the
        // indicator added just before.
        mCircleLoadingView.bringToFront();
    }


    private void translationY(View view, float translationY) {
        if (view != null) {
            view.setTranslationY(translationY);
        }
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        mCircleLoadingView.setVisibility(VISIBLE);
        // Centers the spinner within the refresh offset. Example: offset 330px and height 90px
        // give (330-90)/2 = 120px, plus getMoreTranslation().
        mCircleLoadingView.setTranslationY((mIndicator.getOffsetToRefresh() - mCircleLoadingView.getHeight()) / 2.0f + getMoreTranslation());
        mCircleLoadingView.startAnimation();
        mCircleLoadingView.setAlpha(1f);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        if (!canPop) {
            super.onPositionChange(isUnderTouch, status);
        } else {
            final int currentPos = mIndicator.getCurrentPosY();
            // Stage 1: spinner opacity follows the pull, so halfway to the first threshold gives
            // alpha 0.5; the hint stays hidden, but its translation tracks the pull.
            if (currentPos < mFirstCriticalValue) {
                mCircleLoadingView.setVisibility(VISIBLE);
                mCircleLoadingView.setAlpha((float) currentPos / mFirstCriticalValue);
                layoutIndicator.setAlpha(0f);
                layoutIndicator.setVisibility(View.GONE);
                layoutIndicator.setTranslationY(currentPos - layoutIndicator.getHeight() + getMoreTranslation());
            } else if (currentPos < mSecondCriticalValue) {
                layoutIndicator.setVisibility(View.GONE);
                mCircleLoadingView.setVisibility(VISIBLE);
                if (isUnderTouch) {
                    mCircleLoadingView.setAlpha((float) (mSecondCriticalValue - currentPos) / (float) (mSecondCriticalValue - mFirstCriticalValue));
                } else {
                    mCircleLoadingView.setAlpha(1f);
                }
            } else {
                // Stage 3: the spinner hides and the hint fades in from 116dp to 120dp, so 118dp
                // gives 0.5; an empty message hides both text and arrow.
                mCircleLoadingView.setVisibility(View.INVISIBLE);
                mTextView.setText(mSecondMessage);
                layoutIndicator.setVisibility(View.VISIBLE);
                mTextView.setVisibility(TextUtils.isEmpty(mSecondMessage) ? GONE : VISIBLE);
                mIvArrow.setVisibility(TextUtils.isEmpty(mSecondMessage) ? GONE : VISIBLE);
                float offset = (float) (currentPos - mSecondCriticalValue) / (DisplayUtils.dp2px(120.0f) - mSecondCriticalValue);
                layoutIndicator.setAlpha(offset);
                mTextView.setAlpha(offset);
                mIvArrow.setAlpha(offset);
            }
            // Restarts the spinner animation when the pull has just left its starting position.
            if (mIndicator.justLeftStartPosition()) {
                mCircleLoadingView.startAnimation();
            }
            mCircleLoadingView.setVisibleHeight(300);
            // Once the pull exceeds the spinner's height, its bottom stays at the pulled edge;
            // before that it uses mVisibleOffset.
            if (currentPos > mCircleLoadingView.getHeight()) {
                mCircleLoadingView.setTranslationY(currentPos - mCircleLoadingView.getHeight() + getMoreTranslation());
            } else {
                mCircleLoadingView.setTranslationY(mVisibleOffset);
            }
            invalidate();
        }

    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Makes the first threshold the refresh offset, so the spinner's fade-in range ends where
        // onBeginRefresh centers it.
        mIndicator.setOffsetToRefresh(mFirstCriticalValue);
        mCircleLoadingView.setTranslationY(0);
        mCircleLoadingView.setAlpha(1f);
        mCircleLoadingView.startAnimation();
    }

    /**
     * Sets visibility and hint text together; onPositionChange later recomputes visibility from
     * whether the message is empty.
     */
    public void showOrHideTips(boolean isShow) {
        mTextView.setVisibility(isShow ? VISIBLE : GONE);
        mIvArrow.setVisibility(isShow ? VISIBLE : GONE);
        setSecondMessage(isShow ? "继续下拉，呼出会员身份卡" : "");
    }

    /**
     * Returns this so the call can be chained.
     */
    public VipHomeHeaderView setCanPop(boolean canPop) {
        this.canPop = canPop;
        return this;
    }

    public void setSecondMessage(String secondMessage) {
        mSecondMessage = secondMessage;
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }
}
