/*
 * Listener for the combo animation; its start callback does nothing and other callbacks are
 * inherited.
 */
package gift

import app.imageresize.NoOpAnimationListener
import com.facebook.fresco.animation.drawable.AnimatedDrawable2

/**
 * 连击效果
 */
class ComboEffectListener : NoOpAnimationListener() {
    override fun onAnimationStart(animatedDrawable2: AnimatedDrawable2) {/*nothing*/ }
}
