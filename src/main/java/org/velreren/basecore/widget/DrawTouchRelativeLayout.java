/*
 * A RelativeLayout that hands drawing and optional touch handling to a DrawTouchDelegate, and can
 * add a long-press gesture with a Lottie animation. On ACTION_DOWN two delayed runnables are
 * posted. After the system long-press timeout, the first shows a 140dp animation centered on the
 * touch point. 1500 ms later, the second removes it, vibrates and calls the long-click listener.
 * ACTION_UP or ACTION_CANCEL removes both runnables, and an early release becomes a click. The
 * press timestamp, touch coordinates, mIsInLottieAnim and the animation view are shared between
 * the touch listener and both runnables.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;

import app.widget.DensityUtils;

public class DrawTouchRelativeLayout extends RelativeLayout {

    public DrawTouchDelegate delegate = new DrawTouchDelegate(this);

    public DrawTouchRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The delegate draws after the children, so its output sits on top of them.
        delegate.dispatchDraw(canvas);
    }

    public void setDrawTouch(boolean drawTouch){
        delegate.setDrawTouch(drawTouch);
        // setOnLongClickListener also replaces the touch listener, so whichever of the two is
        // called last decides which listener handles touches.
        setOnTouchListener(drawTouch ? delegate : null);
    }

    private long mActionDownTimestamp;
    private View.OnLongClickListener mOnLongClickListener;
    private Runnable mPendingCheckForLongPress;
    private boolean mNoJumpAfterCancelAni;


    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // A null listener zeroes the timestamp and routes touches back to the delegate.
        if (l == null) {
            mActionDownTimestamp = 0;
            setOnTouchListener(delegate);
            return;
        }
        mOnLongClickListener = l;

        // The composition loads asynchronously. Until it arrives mLottieAnimationView is null, so
        // the effect runnable does nothing, and the long-press runnable skips view removal but
        // still vibrates and fires the listener.
        LottieCompositionFactory.fromAsset(getContext(), "ad_long_press.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        mLottieAnimationView = new LottieAnimationView(getContext());
                        mLottieAnimationView.setComposition(composition);
                    }
                });


        // Runs at timeout plus 1500 ms after the press, for example at 2000 ms with a 500 ms
        // timeout.
        mPendingCheckForLongPress = new Runnable() {
            @Override
            public void run() {
                if (mLottieAnimationView != null) {
                    mLottieAnimationView.setVisibility(GONE);
                    DrawTouchRelativeLayout.this.removeView(mLottieAnimationView);
                }
                delegate.startVibrate(100L);
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongClick(DrawTouchRelativeLayout.this);
                }
            }
        };

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    postDelayed(mPendingLongPressEffect, ViewConfiguration.getLongPressTimeout());
                    // Both runnables are queued on this view's handler, so ACTION_UP and
                    // ACTION_CANCEL can withdraw them with removeCallbacks.
                    postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout() + LONG_PRESS_EFFECT_DURATION);
                    mActionDownTimestamp = System.currentTimeMillis();
                    longPressX = ev.getX();
                    longPressY = ev.getY();
                    return true;
                }

                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    mIsInLottieAnim = false;
                    removeCallbacks(mPendingLongPressEffect);
                    removeCallbacks(mPendingCheckForLongPress);
                    // With a 500 ms timeout, a release at 300 ms is a plain click. At 800 ms the
                    // animation is cancelled, the view is removed, and a click follows unless
                    // no-jump is set. At 2100 ms the long press has already fired, so the event is
                    // just consumed.
                    long interval = System.currentTimeMillis() - mActionDownTimestamp;
                    if (interval < ViewConfiguration.getLongPressTimeout() + LONG_PRESS_EFFECT_DURATION) {
                        // Released while the long-press animation was running: cancel it
                        if (interval > ViewConfiguration.getLongPressTimeout()
                                && mLottieAnimationView != null) {
                            mLottieAnimationView.cancelAnimation();
                            DrawTouchRelativeLayout.this.removeView(mLottieAnimationView);
                            if (mNoJumpAfterCancelAni) {
                                return true;
                            }
                        }
                        return performClick();
                    } else if (mActionDownTimestamp == 0){
                        return performClick();
                    }
                    return true;
                }
                // The animation is cancelled only if it had actually started, as recorded in
                // mIsInLottieAnim.
                if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    boolean wasAnimating = mIsInLottieAnim;
                    mIsInLottieAnim = false;
                    removeCallbacks(mPendingLongPressEffect);
                    removeCallbacks(mPendingCheckForLongPress);
                    if (wasAnimating && mLottieAnimationView != null) {
                        mLottieAnimationView.cancelAnimation();
                        DrawTouchRelativeLayout.this.removeView(mLottieAnimationView);
                    }
                    return true;
                }
                // Other actions such as ACTION_MOVE are not consumed here, and moving the finger
                // does not withdraw the pending long press.
                return false;
            }
        });
    }

    /**
     * Extra time in milliseconds, after the system long-press timeout, before the long click
     * fires; the animation plays during it.
     */
    private static final long LONG_PRESS_EFFECT_DURATION = 1500;
    private LottieAnimationView mLottieAnimationView;
    private float longPressX;
    private float longPressY;
    private boolean mIsInLottieAnim = false;

    /**
     * True from the start of playback until it ends or is ended by ACTION_UP or ACTION_CANCEL.
     */
    public boolean checkLottieShowing() {
        return mIsInLottieAnim;
    }

    // Shows the long-press animation centered on the touch point
    private Runnable mPendingLongPressEffect = new Runnable() {
        @Override
        public void run() {
            if (mLottieAnimationView == null) {
                return;
            }
            int wh = DensityUtils.dp2px(getContext(), 140.0F);
            ViewGroup.MarginLayoutParams pms
                    = new ViewGroup.MarginLayoutParams(wh, wh);
            // Margins center the square on the touch point. With wh 420 and a touch at (300,400),
            // left is 90 and top is 190.
            pms.leftMargin = (int) (longPressX - wh / 2);
            pms.topMargin = (int) (longPressY - wh / 2);
            mLottieAnimationView.setLayoutParams(pms);
            // The view is added only once. Its bounds are set by hand so it appears at the touch
            // point at once.
            if (mLottieAnimationView.getParent() != DrawTouchRelativeLayout.this) {
                DrawTouchRelativeLayout.this.addView(mLottieAnimationView);
                mLottieAnimationView.layout(pms.leftMargin, pms.topMargin, pms.leftMargin + wh
                        , pms.topMargin + wh);
            }

            // Clearing old listeners keeps repeated presses from stacking callbacks on the reused
            // view.
            mLottieAnimationView.removeAllAnimatorListeners();
            mLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel rewinds the animation and notifies onCancelAni; the caller removes
                    // the view.
                    mLottieAnimationView.setProgress(0);
                    if (animationListener != null) {
                        animationListener.onCancelAni();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A natural end hides the view but leaves it attached for the next press.
                    mLottieAnimationView.setProgress(0);
                    mLottieAnimationView.setVisibility(View.GONE);
                    mIsInLottieAnim = false;
                }
            });
            mLottieAnimationView.setVisibility(VISIBLE);
            mLottieAnimationView.playAnimation();
            mIsInLottieAnim = true;
            if(animationListener != null){
                animationListener.onStartAni();
            }
        }
    };

    private LottieAnimationListener animationListener;

    public void setOnLottieAnimation(LottieAnimationListener lottieListener){
        this.animationListener = lottieListener;
    }

    /**
     * Lets a caller react when the long-press animation starts and when it is cancelled.
     */
    public interface LottieAnimationListener{
        void onStartAni();

        void onCancelAni();
    }

    public void reset() {
        delegate.reset();
    }

    public boolean checkTouchMoveState(){
        return delegate.checkTouchMoveState();
    }

    public void setInteractiveListener(DrawTouchDelegate.IInteractiveListener listener){
        delegate.setInteractiveListener(listener);
    }

    public DrawTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When true, releasing during the animation consumes the event without calling performClick.
     */
    public void setNoJumpAfterCancelAni(boolean value){
        mNoJumpAfterCancelAni = value;
    }

}
