package payutils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The cashier pages' transitions: a half-screen page slides up from the bottom edge when it
 * enters and back down when it leaves.
 */
public class AnimationFactory {
    public static final long DURATION_MS = 300L;

    public static Animation createEnterAnimation() {
        return slide(1f, 0f);
    }

    public static Animation createExitAnimation() {
        return slide(0f, 1f);
    }

    public static Animation enterAnimation() {
        return createEnterAnimation();
    }

    public static Animation exitAnimation() {
        return createExitAnimation();
    }

    public static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION_MS);
        return animation;
    }
}
