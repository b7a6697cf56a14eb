/*
 * Lottie view used as a loading spinner; it falls back to the spin_loading.json asset when no
 * animation file name is set in XML. With autoplay on, it plays when attached or made visible. It
 * is cancelled on detach and, through setVisibility, whenever it is hidden, whatever the autoplay
 * setting. An update listener also cancels a running animation once the view is not VISIBLE, and
 * setLoadingColor tints every layer.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;

import com.airbnb.lottie.model.KeyPath;

import java.lang.ref.WeakReference;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

import org.velreren.basecore.widget.loadingview.R;

public class SpinLoadingView extends LottieAnimationView {
    private float mScale = DEFAULT_SCALE;
    public static final float DEFAULT_SCALE = 0.5f;

    public SpinLoadingView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public SpinLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public SpinLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    private boolean mAutoPlay = false;

    public void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads Lottie's own styleable, so the lottie_autoPlay value is captured here to drive the
        // visibility-aware playback below.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.LottieAnimationView, defStyleAttr, defStyleRes);

        if (a != null) {
            mAutoPlay = a.getBoolean(R.styleable.LottieAnimationView_lottie_autoPlay, false);
            // Only the file name attribute is checked before the default asset is loaded.
            if (!a.hasValue(R.styleable.LottieAnimationView_lottie_fileName)) {
                setAnimation("spin_loading.json");
            }
            a.recycle();
        }

        addAnimatorUpdateListener(new LottieListener(this));
    }

    public void reset() {
        cancelAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Autoplay waits for the view to be visible as well as attached.
        if (mAutoPlay && getVisibility() == VISIBLE) {
            playAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }


    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        // Applies the new setting at once: turning autoplay on while visible starts the animation,
        // while turning it off leaves a running animation as it is.
        checkAutoAnimation(getVisibility());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding cancels the animation even with autoplay off; showing restarts it only with
        // autoplay on.
        if(visibility == View.VISIBLE){
            checkAutoAnimation(visibility);
        } else {
            reset();
        }

    }

    private void checkAutoAnimation(int visibility) {
        if(mAutoPlay){
            if(visibility == View.VISIBLE){
                playAnimation();
            } else {
                reset();
            }
        }
    }

    public static class LottieListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Held weakly so the listener does not keep the view alive; once the view is collected,
         * updates are ignored.
         */
        private WeakReference<LottieAnimationView> viewRef;

        public LottieListener(LottieAnimationView view) {

            this.viewRef = new WeakReference<>(view);
        }


        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            LottieAnimationView view = viewRef.get();

            if (view == null) {
                return;
            }

            // Stops the animation on the first frame after the view is no longer VISIBLE, whether
            // it is INVISIBLE or GONE.
            if (view.getVisibility() != VISIBLE && view.isAnimating()) {

                view.cancelAnimation();
            }
        }
    }

    public void setLoadingColor(final int loadingColor) {
        // The "**" key path matches every layer, and SRC_ATOP paints the given color over the
        // drawn pixels while keeping their alpha.
        addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                return new PorterDuffColorFilter(loadingColor, PorterDuff.Mode.SRC_ATOP);
            }
        });
    }
}
