/*
 * Sets auto-cancel on an ObjectAnimator through a static wrapper.
 */
package drawable;

import android.animation.ObjectAnimator;

public class AnimatorCompat {

    public static void setAutoCancelCompat(ObjectAnimator animator, boolean cancel) {
        animator.setAutoCancel(cancel);
    }
}
