/*
 * Wraps a Fresco animation backend so that a positive loop count replaces the wrapped backend's
 * own; zero or negative falls back to the delegate's count.
 */
package app.imageresize;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

public class FixedLoopBackend extends AnimationBackendDelegate {
    public int loopCount = 0;

    public FixedLoopBackend(AnimationBackend animationBackend, int loopCount) {
        super(animationBackend);
        this.loopCount = loopCount;
    }

    @Override
    public int getLoopCount() {
        return 0 >= loopCount ? super.getLoopCount() : loopCount;
    }
}
