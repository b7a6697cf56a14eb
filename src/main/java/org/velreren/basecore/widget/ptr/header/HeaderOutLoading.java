/*
 * A pull-to-refresh header that paints a colored strip as tall as the current pull and drives a
 * separate Lottie loading view, which it places into the refresh layout. initOutLoading creates
 * that view once, pads it below the status bar and nav area, hands it to the PtrAbstractLayout and
 * tints it. onPrepare shows it at the first frame. onPositionChange scales it with the pull
 * distance and reports the distance to the PullCallback. onBeginRefresh loops a middle segment of
 * the animation, and onComplete and onReset hide it. onPrepare, onBeginRefresh and onReset use
 * mLoadingView without a null check, so initOutLoading has to run before the first pull.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;

import com.airbnb.lottie.model.KeyPath;

import app.widget.DensityUtils;

import java.lang.ref.WeakReference;

import com.airbnb.lottie.value.LottieFrameInfo;

import org.velreren.basecore.widget.ptr.header.listener.PullCallback;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * Desc: 带Lottie加载动画的下拉刷新头部
 */
public class HeaderOutLoading extends SimplePtrUICallbackView
{
    private static final String TAG = "HeaderOutLoading";

    /**
     * White is the "no background" value: drawBackground paints only when this is some other
     * color.
     */
    public int mBackgroundColor = Color.WHITE;
    public LottieAnimationView mLoadingView;
    /**
     * A positive value set before onInit is pushed to the indicator. onInit then overwrites it
     * with the indicator's own maximum, and onPositionChange passes that value to the
     * PullCallback.
     */
    public float mMaxPullHeight;
    /**
     * The pull distance that triggers a refresh (52dp by default), handed to the indicator in
     * onInit. It is also the distance at which the loading view's scale reaches its 0.5 cap.
     */
    public int mOriginHeight;
    private PullCallback pullCallback;
    /**
     * Top padding for the loading view. 0 means it is computed from the status bar, 50dp and the
     * 44dp nav height.
     */
    private int topMargin = 0;

    public HeaderOutLoading(Context context) {
        this(context, null);
    }

    public HeaderOutLoading(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public HeaderOutLoading(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mOriginHeight = DensityUtils.dp2px(context, 52f);

        initView(context);
    }

    /**
     * The rectangle runs from the top to the pull offset. onDraw has already clipped the canvas to
     * the same area.
     */
    private void drawBackground(Canvas canvas, int offset) {
        if (mBackgroundColor != Color.WHITE) {
            ColorDrawable colorDrawable = new ColorDrawable(mBackgroundColor);
            colorDrawable.setBounds(0, 0, canvas.getWidth(), offset);
            colorDrawable.draw(canvas);
        }
    }

    /**
     * Returns quietly while the view has not been created yet, so onFinishInflate and the
     * onComplete overloads may call this before initOutLoading.
     */
    private void hideOutLoading() {
        if (mLoadingView == null)
            return;

        mLoadingView.setVisibility(INVISIBLE);
        mLoadingView.cancelAnimation();
    }

    public void initView(Context context) {
        // Without this flag onDraw is skipped, and the background strip would never be painted.
        setWillNotDraw(false);
    }

    public void initOutLoading(int color, PtrAbstractLayout ptrAbstractLayout) {
        if (ptrAbstractLayout == null)
            return;

        //加圆形
        if (mLoadingView == null) {
            mLoadingView = new LottieAnimationView(getContext());
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);

            int statusBarHeight;
            if (getContext() instanceof Activity) {
                statusBarHeight = DensityUtils.getStatusBarHeight((Activity) getContext());
            } else {
                // Without an Activity the status bar height cannot be read, so 30dp is used
                // instead.
                statusBarHeight = DensityUtils.dp2px(30);
            }
            int navHeight = DensityUtils.dp2px(44);
            // Example: with a 24dp status bar the padding is 24 + 50 + 44 = 118dp. It is added
            // inside the view, below the layout margin set further down.
            int top = statusBarHeight + DensityUtils.dp2px(50) + navHeight;
            mLoadingView.setScale(0.5f);
            mLoadingView.setPadding(0, topMargin == 0 ? top : topMargin, 0, 0);

            // The listener cancels the animation on any frame that ticks while the view is not
            // visible.
            mLoadingView.addAnimatorUpdateListener(new LottieListener(mLoadingView));
            mLoadingView.setAnimation("header_loading.json");
            mLoadingView.setVisibility(INVISIBLE);

            // The margin places the view just below the status bar and nav bar. The padding set
            // above then offsets the drawing further inside it.
            params.topMargin = navHeight + statusBarHeight;
            ptrAbstractLayout.setOutLoadingView(mLoadingView, params);
        }
        setAnimColor(color);
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        // Clamping progress to 0.274–0.5144 with infinite repeat makes the refresh loop only that
        // middle segment. onReset restores the full 0–1 range.
        mLoadingView.playAnimation();
        mLoadingView.setRepeatCount(ValueAnimator.INFINITE);
        mLoadingView.setMinAndMaxProgress(0.274f, 0.5144f);
    }

    @Override
    public void onComplete(String completeText) {
        super.onComplete(completeText);
        hideOutLoading();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws only while the header is pulled down. The clip confines the background to the
        // exposed strip.
        if (mIndicator != null && mIndicator.getCurrentPosY() > 0) {
            canvas.save();
            int offset = mIndicator.getCurrentPosY();
            if (offset < 0) {
                offset = 0;
            }
            canvas.clipRect(0, 0, canvas.getWidth(), offset);
            drawBackground(canvas, offset);
            canvas.restore();
        }

        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        hideOutLoading();
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator mPtrIndicator) {
        super.onInit(frame, mPtrIndicator);
        mIndicator.setOffsetToRefresh(mOriginHeight);
        if (mMaxPullHeight > 0) {
            mIndicator.setMaxPullOffset(mMaxPullHeight);
        }

        // Read back so the field holds the indicator's effective maximum even when none was set
        // here.
        mMaxPullHeight = mIndicator.getMaxPullOffset();
    }

    /**
     * 手指位置改变
     */
    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        int distance = mIndicator.getCurrentPosY();
        // Example: with mOriginHeight at 52dp, a 26dp pull gives 26 × 0.5 / 52 = 0.25. Any pull of
        // 52dp or more is capped at 0.5, the scale initOutLoading starts with.
        float scale = Math.min((distance * 0.50f) / mOriginHeight, 0.5f);

        if (mLoadingView != null) {
            mLoadingView.setScale(scale);
        }

        if (pullCallback != null) {
            pullCallback.onPullScale(distance, mMaxPullHeight, isUnderTouch, status);
        }

        // Redraws so the background strip follows the new offset.
        invalidate();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.bringToFront();
        // Every pull starts the animation from its first frame.
        mLoadingView.setProgress(0.f);
    }

    @Override
    public void onReset() {
        super.onReset();
        hideOutLoading();
        // Undoes the segment clamp applied in onBeginRefresh, so a later plain playback covers the
        // whole file.
        mLoadingView.setMinAndMaxProgress(0, 1);
    }

    @Override
    public void onComplete(String s, int i) {
        super.onComplete(s, i);
        hideOutLoading();
    }

    public void setAnimColor(final int color) {
        if (null == mLoadingView) {
            return;
        }

        // KeyPath "**" matches every layer. SRC_ATOP replaces each layer's color with the given
        // one while keeping its shape. Each call adds another callback.
        mLoadingView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new com.airbnb.lottie.value.LottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    public void setLocalBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * Only read in onInit, so it applies from the next onInit onward.
     */
    public void setMaxPullOffset(int offset) {
        mMaxPullHeight = offset;
    }

    public void setOffsetToRefresh(int offset) {
        mOriginHeight = offset;
    }

    public void setPullCallback(PullCallback callback) {
        pullCallback = callback;
    }

    /**
     * 设置加载动画的顶部间距，为0时按状态栏和导航高度计算
     */
    public void setTopMargin(int margin) {
        topMargin = margin;
    }

    /**
     * Holds the view weakly so the animator's listener does not keep it reachable. It stops
     * animations that keep running after the view was hidden.
     */
    public static class LottieListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<LottieAnimationView> viewRef;
        public LottieListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            LottieAnimationView view = viewRef.get();
            if (view != null) {
                if (view.getVisibility() != View.VISIBLE) {
                    if (view.isAnimating()) {
                        view.cancelAnimation();
                    }
                }
            }
        }
    }
}
