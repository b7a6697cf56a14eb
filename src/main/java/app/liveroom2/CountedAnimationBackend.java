package app.liveroom2;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

public class CountedAnimationBackend extends AnimationBackendDelegate {

    public int loopCount;

    public CountedAnimationBackend(AnimationBackend animationBackend, int count) {
        super(animationBackend);
        this.loopCount = count;
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }
}
