/*
 * Scales and moves a view, either at once or through 300 ms animations. The controller keeps its
 * own scale field, which setScale updates together with scaleX and scaleY. After translateBy, and
 * when a scale animation ends, it calls settle on the view. That cast requires the view to
 * implement ScalableView.
 */
package scalable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

class ScalableController(private val scalableView: View) {
    /**
     * Changes made directly to the view's scaleX or scaleY are not reflected here.
     */
    private var scale = 1.0f

    fun setScale(scale: Float) {
        this.scale = scale
        scalableView.scaleX = scale
        scalableView.scaleY = this.scale
    }

    /**
     * Scaling multiplies, so a scale of 2 followed by scaleBy(1.5) gives 3.
     */
    fun scaleBy(further: Float) {
        setScale(scale * further)
    }

    fun getScale(): Float {
        return scale
    }

    /**
     * The deltas are subtracted, so a positive dx moves the view left.
     */
    fun translateBy(dx: Float, dy: Float) {
        scalableView.translationX -= dx
        scalableView.translationY -= dy

        (scalableView as ScalableView).settle()
    }

    fun animateScale(target: Float) {
        val valueAnimator = ValueAnimator.ofFloat(scale, target).apply {
            // Each frame goes through setScale, which keeps the tracked field in step with the
            // view.
            addUpdateListener {
                setScale(it.animatedValue as Float)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    (scalableView as ScalableView).settle()
                }
            })
            duration = 300
        }
        valueAnimator.start()
    }


    /**
     * Unlike animateScale, neither translation animation calls settle when it ends.
     */
    fun animateTranslationX(target: Float) {
        val valueAnimator = ValueAnimator.ofFloat(scalableView.translationX, target).apply {
            addUpdateListener {
                scalableView.translationX = (it.animatedValue as Float)
            }
            duration = 300

        }
        valueAnimator.start()


    }

    fun animateTranslationY(target: Float) {
        val valueAnimator = ValueAnimator.ofFloat(scalableView.translationY, target).apply {
            addUpdateListener {
                scalableView.translationY = (it.animatedValue as Float)
            }
            duration = 300

        }
        valueAnimator.start()
    }

}
