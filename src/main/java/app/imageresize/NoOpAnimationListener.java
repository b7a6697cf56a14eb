/*
 * AnimationListener whose five callbacks are all empty. ResizingControllerListener attaches it to
 * animated drawables when one is supplied, so it can fill a required listener slot without
 * reacting to events.
 */
package app.imageresize;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

public class NoOpAnimationListener implements AnimationListener {
    @Override
    public void onAnimationStart(AnimatedDrawable2 drawable) {

    }

    @Override
    public void onAnimationStop(AnimatedDrawable2 drawable) {

    }

    @Override
    public void onAnimationReset(AnimatedDrawable2 drawable) {

    }

    @Override
    public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {

    }

    @Override
    public void onAnimationRepeat(AnimatedDrawable2 drawable) {

    }
}
