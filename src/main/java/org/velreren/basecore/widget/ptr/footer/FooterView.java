package org.velreren.basecore.widget.ptr.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.widget.DensityUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * The load-more footer of a pull-to-refresh list: a loading circle that shows as far as the list
 * is pulled up, spins while more is loading, and is reset when loading ends. Pulling past its
 * height starts a load.
 */
public class FooterView extends SimplePtrUICallbackView {
    public final int mFooterHeight;
    public final int mCircleWidth;
    public final int mPaddingVertical;
    public CircleLoadingView mCircleLoadingView;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircleWidth = DensityUtils.dipToPx(context, 22);
        mPaddingVertical = DensityUtils.dipToPx(context, 15);
        mFooterHeight = mCircleWidth + mPaddingVertical * 2;
        mCircleLoadingView = new CircleLoadingView(context);
        mCircleLoadingView.setPaddingVertical(mPaddingVertical);
        mCircleLoadingView.setHeaderThresh(mFooterHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mCircleWidth, mFooterHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mCircleLoadingView, lp);
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator ptrIndicator) {
        super.onInit(frame, ptrIndicator);
        ptrIndicator.setOffsetToLoad(mFooterHeight);
    }

    @Override
    public void onPrepare() {
        mCircleLoadingView.startAnimation();
    }

    @Override
    public void onBeginRefresh() {
        mCircleLoadingView.setVisibleHeight(mFooterHeight);
        mCircleLoadingView.startAnimation();
    }

    @Override
    public void onReset() {
        mCircleLoadingView.setVisibleHeight(0);
        mCircleLoadingView.reset();
    }

    @Override
    public void onPositionChange(boolean transferToNoMoreDataStatus, PtrAbstractLayout.PtrStatus current) {
        if (mIndicator != null) {
            mCircleLoadingView.setVisibleHeight(Math.abs(mIndicator.getCurrentPosY()));
        }
    }

    public void setAnimColor(int animColor) {
        mCircleLoadingView.setLoadingColor(animColor);
    }
}
