package com.velreren.financesdk.forpay.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A pay panel that rises from the bottom of its page over a dimmed layer, and sinks back when it
 * closes.
 */
public class BasePopDialog extends FrameLayout {

    public BasePopDialog(Context context) {
        super(context);
    }

    public BasePopDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The dim layer fades in while the panel slides up by its own height, over 300 ms. */
    public void startShowAnimation(View transparentLayout, View animationLayout) {
        if (transparentLayout != null) {
            AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
            fade.setDuration(300);
            transparentLayout.startAnimation(fade);
        }
        if (animationLayout != null) {
            TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slide.setDuration(300);
            animationLayout.startAnimation(slide);
        }
    }

    /** The dim layer fades out while the panel slides down by its own height, over 300 ms. */
    public void startSlideAnimation(View transparentLayout, View animationLayout) {
        if (transparentLayout != null) {
            AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
            fade.setDuration(300);
            transparentLayout.startAnimation(fade);
        }
        if (animationLayout != null) {
            TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            slide.setDuration(300);
            animationLayout.startAnimation(slide);
        }
    }
}
