/*
 * Shows a rounded text tip at the top of a pull-to-refresh layout and slides the content down to
 * make room for it. The tip view is built in the constructor and attached through addToLayout. The
 * layout's UI callbacks then drive it: onPrepare hides it and restores the header, and onComplete
 * shows the refresh result and schedules mCompleteRunnable to slide it away. onPositionChange and
 * onRemove cancel any animation started by showMessage. showMessage can also be called directly to
 * play a timed slide-in and slide-out, and like onComplete it does nothing unless mPtrLayout is
 * set.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.widget.DensityUtils;

import org.velreren.basecore.widget.ptr.internal.IPtrLayout;
import org.velreren.basecore.widget.ptr.internal.IPtrLayoutControl;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback;
import org.velreren.widget.R;

/**
 * 顶部TIPS
 */
public class HeaderTopTips extends SimplePtrUICallback implements IPtrLayout {

    /**
     * 展示动画持续时间
     */
    private static final long SHOW_DURATION = 200L;
    /**
     * 回弹持续时间
     */
    private static final long RESET_DURATION = 500L;
    /**
     * 头部滑动的比例
     */
    private static final float SCROLL_RATIO = .2f;

    private final TextView mTextView;
    private final String mDefaultMessage;
    /**
     * Tip height in px (45dp). It is also the distance the tip and the content slide in
     * showMessage, and the base of the scroll target in onComplete.
     */
    private final int mHeight;

    /**
     * When true, onComplete runs only the superclass handling and shows no tip.
     */
    private boolean mDoNotShowInComplete = false;
    private boolean isCompleted = false;
    /**
     * Alpha the refresh header fades to while the tip appears. The default 0 hides the header, and
     * onPrepare sets it back to 1.
     */
    private float mAnimHeaderAlpha = 0f;
    /**
     * Set by showMessage; resetAnim cancels it and clears the reference.
     */
    private ValueAnimator mAnimator;
    private OnTopTipsRemovedListener mOnTopTipsRemovedListener;

    public HeaderTopTips(Context context) {
        mTextView = initView(context);
        mHeight = DensityUtils.dipToPx(context, 45);
        mTextView.setPadding(0, 0, 0, DensityUtils.dipToPx(context, 4));
        mDefaultMessage = context.getString(R.string.pull_to_refresh_complete_label);
    }

    public void setAnimHeaderAlpha(float alpha) {
        mAnimHeaderAlpha = alpha;
    }

    /**
     * Acts only on an animator that has started, so the content translation is reset just when
     * showMessage may have left it displaced.
     */
    private void resetAnim() {
        if (mAnimator != null && (mAnimator.isStarted() || mAnimator.isRunning())) {
            mAnimator.cancel();
            if (mPtrLayout != null) {
                mPtrLayout.getContentView().setTranslationY(0);
            }
            mAnimator = null;
        }
    }

    private void showMessageInternal(String text, int duration) {
        if (mPtrLayout == null) {
            return;
        }
        mTextView.setText(text);
        mTextView.setAlpha(0f);
        mTextView.setTranslationY(0);
        mTextView.setVisibility(View.VISIBLE);
        // The fade-in is timed to end with the scroll: for a duration of 200 or less it starts at
        // once, and for 300 it waits 100 ms.
        final long delay = Math.max(duration - SHOW_DURATION, 0);
        View header = mPtrLayout.getRefreshHeader();
        if (header != null) {
            header.animate().alpha(mAnimHeaderAlpha).setStartDelay(delay).setDuration(SHOW_DURATION).start();
            // At alpha 1 the header stays visible, so a HeaderView spinner is reset rather than
            // left showing its pull state under the tip.
            if (header instanceof HeaderView && mAnimHeaderAlpha == 1) {
                ((HeaderView) header).onReset();
            }
        }
        // Fades the tip in from the alpha 0 set above, with the same delay and length as the
        // header fade.
        mTextView.animate().alphaBy(.5f).alpha(1.0f).setStartDelay(delay)
            .setDuration(SHOW_DURATION).setInterpolator(new AccelerateInterpolator()).start();
    }

    @Override
    public void addToLayout(IPtrLayoutControl control) {
        PtrAbstractLayout.LayoutParams lp = new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            mHeight);
        // The 9dp top margin is added again to the scroll target in onComplete, so the content
        // ends just below the tip.
        lp.leftMargin = DensityUtils.dpToPx(16);
        lp.rightMargin = DensityUtils.dpToPx(16);
        lp.topMargin = DensityUtils.dpToPx(9);
        control.addToLayoutList(mTextView, lp);
    }

    public TextView initView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dpToPx(4));
        drawable.setColor(textView.getResources().getColor(R.color.base_bg2_CLR));
        textView.setTextColor(textView.getResources().getColor(R.color.base_green2_CLR));
        textView.setBackground(drawable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setVisibility(View.INVISIBLE);

        return textView;
    }

    /**
     * 完成
     *
     * @param complete 提示信息
     * @param duration 持续时间
     */
    @Override
    public void onComplete(String complete, int duration) {
        super.onComplete(complete, duration);
        // The tip is shown only while the indicator reports the content as pulled down; otherwise
        // nothing beyond the superclass handling happens.
        if (!mDoNotShowInComplete && mIndicator != null && mIndicator.isPullingDown()) {
            if (TextUtils.isEmpty(complete)) {
                complete = mDefaultMessage;
            }
            // Example: duration 1000 gives scrollDuration 200 and a fade-in with no delay. The
            // content scrolls to the tip height plus 9dp over 200 ms, and the hide runnable is
            // posted at 1000 - 200 + 130 = 930 ms.
            int scrollDuration = (int) (duration * SCROLL_RATIO);
            showMessageInternal(complete, scrollDuration);
            int scrollTo = mHeight + DensityUtils.dpToPx(9);
            mPtrLayout.tryToScrollTo(scrollTo, scrollDuration);
            mTextView.postDelayed(mCompleteRunnable, duration - scrollDuration + 130);
        }
    }

    /**
     * Slides the tip up by its own height while fading it out over RESET_DURATION, then calls the
     * removal listener if one is set.
     */
    private Runnable mCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPtrLayout == null || mTextView == null) {
                return;
            }
            isCompleted = true;
            mTextView.animate().translationY(-mHeight).alpha(0f)
                    .setDuration(RESET_DURATION).setInterpolator(new LinearInterpolator()).start();
            if (mOnTopTipsRemovedListener != null && isCompleted) {
                mOnTopTipsRemovedListener.onRemoved();
                isCompleted = false;
            }
        }
    };

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isUnderTouch, status);
        // Any move of the content, such as a new drag, stops a running showMessage animation and
        // puts the content back at 0.
        resetAnim();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Hides the tip left from the previous completion before a new pull starts.
        mTextView.setVisibility(View.INVISIBLE);
        // Brought to front so the tip draws above the other children when it is next shown.
        mPtrLayout.bringChildToFront(mTextView);
        View header = mPtrLayout.getRefreshHeader();
        if (header != null) {
            // Undoes the header fade started in showMessageInternal.
            header.setAlpha(1.0f);
        }
    }

    @Override
    public void onRemove() {
        // Cancelled first so a running showMessage animation stops moving the tip and content once
        // the callback is removed.
        resetAnim();
        super.onRemove();
    }

    @Override
    public void removeFromLayout(IPtrLayoutControl control) {
        control.removeFromLayoutList(mTextView);
    }

    /**
     * 重设提示框颜色
     *
     * @param bgColor   背景颜色
     * @param textColor 文本颜色
     */
    public void reseatTextViewColor(int bgColor, int textColor) {
        // Takes color resource ids, not color values, and builds a new drawable with the same 4dp
        // corners as initView.
        if (mTextView != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtils.dpToPx(4));
            drawable.setColor(mTextView.getResources().getColor(bgColor));
            mTextView.setTextColor(mTextView.getResources().getColor(textColor));
            mTextView.setBackground(drawable);
        }
    }

    /**
     * 展示提示框内容
     *
     * @param message 文本信息
     * @param delay   持续时间
     */
    public void showMessage(final String message, final int delay) {
        if (mPtrLayout == null) {
            return;
        }
        // The work runs in a posted runnable that checks mPtrLayout again, since it may be cleared
        // before the runnable runs.
        mPtrLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mPtrLayout == null) {
                    return;
                }
                mPtrLayout.requestLayout();
                mPtrLayout.bringChildToFront(mTextView);
                mTextView.setText(message);
                mTextView.setVisibility(View.VISIBLE);

                // The animated value equals elapsed ms, from 0 to delay, so the branches below
                // measure time directly.
                mAnimator = ValueAnimator.ofInt(0, delay).setDuration(delay);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int v = (int) animation.getAnimatedValue();
                        // In the first 200 ms the tip slides from -mHeight to 0 and its alpha goes
                        // from 0.5 to 1, while the content moves down by the same amount. For
                        // example, v = 100 gives percent 0.5, the content at mHeight/2 and the tip
                        // at -mHeight/2. Between 200 and delay - 200 nothing changes.
                        if (v < SHOW_DURATION) {
                            float percent = (v / (float) SHOW_DURATION);
                            float y = percent * mHeight;
                            mTextView.setTranslationY(y - mHeight);
                            mTextView.setAlpha(0.5f + 0.5f * percent);
                            mPtrLayout.getContentView().setTranslationY(y);
                        } else if (v > delay - SHOW_DURATION) {
                            float percent = ((delay - v) / (float) SHOW_DURATION);
                            float y = percent * mHeight;
                            mTextView.setTranslationY(y - mHeight);
                            mPtrLayout.getContentView().setTranslationY(percent * mHeight);
                        }
                    }
                });

                mAnimator.start();
            }
        });
    }

    public void setDoNotShowInComplete(boolean doNotShowInComplete) {
        this.mDoNotShowInComplete = doNotShowInComplete;
    }

    public void setOnTopTipsRemovedListener(OnTopTipsRemovedListener listener) {
        this.mOnTopTipsRemovedListener = listener;
    }

    /**
     * Called from mCompleteRunnable after a completion tip starts hiding; showMessage does not
     * call it.
     */
    public interface OnTopTipsRemovedListener {
        void onRemoved();
    }
}
