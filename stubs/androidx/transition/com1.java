/*
 * TransitionListenerAdapter under the shortened name the app's code uses (androidx.transition.com1):
 * d(Transition) is the end of the transition; it hands on to the served adapter.
 */
package androidx.transition;

import androidx.annotation.NonNull;

public class com1 extends TransitionListenerAdapter {

    @Override
    public void onTransitionEnd(@NonNull Transition transition) {
        d(transition);
    }

    /** onTransitionEnd(Transition). */
    public void d(@NonNull Transition transition) {
    }
}
