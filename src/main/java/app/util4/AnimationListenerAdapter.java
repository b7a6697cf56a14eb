package app.util4;

import android.view.animation.Animation;

/**
 * An animation listener whose callbacks do nothing, for listeners that want only some of them.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
