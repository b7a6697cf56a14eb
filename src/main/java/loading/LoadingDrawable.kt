/*
 * Draws an animated stroked arc, as an Animatable Drawable, that spins endlessly and can turn into
 * a check mark or an exclamation mark. onBoundsChange sizes the circle, builds the check and bar
 * paths, marks the drawable ready and starts the spin. switchState picks one ValueAnimator per
 * state: 0 is the spin, 1 the check, 2 the exclamation, and 3 means idle. Each animator frame
 * calls applyProgress, which rebuilds arcPath from the fraction and the shared angle fields, then
 * invalidateSelf so draw strokes that path with the shared paint. One listener reports start, end,
 * cancel and repeat to an optional StateListener and moves the base angle between spin cycles.
 */
package loading

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class LoadingDrawable : Drawable(), Animatable {
    private var arcBounds: RectF? = null
    private var startAngle = 0f
    private var endAngle = 0f
    private var ready = false
    /**
     * Read by onAnimationRepeat. When it holds 1 or 2 during a spin, the next cycle switches
     * currentState to that value.
     */
    private var previousState = 3
    /**
     * True only while the endless spin animator is current. switchState(0) sets it, while states 1
     * and 2 and reset() clear it.
     */
    private var looping = false
    /**
     * Set when the exclamation animator ends, so draw adds the dot under the bar. It is cleared
     * when state 2 starts and by reset().
     */
    private var showDot = false
    private var arrowPath: Path? = null
    private var tailPath: Path? = null
    private val paint: Paint
    private val pathMeasure: PathMeasure
    private val arcPath: Path
    private var animator: ValueAnimator? = null
    /**
     * Pixel width rounded from 3dp. The dot widens the paint to 1.2 times this until reset().
     */
    private var strokeWidth = dpToPx(3)
    private val primaryColor = -16724938
    private val secondaryColor = -15277923
    private val tertiaryColor = -35533
    /**
     * Base angle in degrees for each spin cycle. Canvas angles run clockwise from 3 o'clock, so
     * -90 is the top of the circle.
     */
    private var startOffset = -90.0f
    // 0：循环转圈，1：对勾，2：感叹号，3：空闲
    private var currentState = 3
    private val animatorListener: Animator.AnimatorListener
    /**
     * Angle at which a finishing arc's start is pinned while its end keeps growing.
     * onAnimationRepeat picks 200 for state 1 and -90 for state 2.
     */
    private var sweepLimit = 200
    private var listener: StateListener? = null

    init {
        paint = Paint()
        paint.setColor(primaryColor)
        paint.setStyle(Paint.Style.STROKE)
        paint.strokeCap = Paint.Cap.ROUND
        paint.setStrokeWidth(strokeWidth.toFloat())
        paint.setAntiAlias(true)
        pathMeasure = PathMeasure()
        arcPath = Path()
        animatorListener = createListener()
    }

    /**
     * Strokes whatever applyProgress last built into arcPath, and state 3 draws nothing. For the
     * finished check and exclamation, the paint color set here stays on the shared paint until
     * reset().
     */
    override fun draw(canvas: Canvas) {
        canvas.drawFilter =
            PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        when (currentState) {
            0 -> canvas.drawPath(arcPath, paint)
            1 -> if (looping) {
                canvas.drawPath(arcPath, paint)
            } else {
                paint.setColor(secondaryColor)
                if (secondaryColor == -15277923) {
                    paint.setColor(-15277990)
                }
                canvas.drawPath(arcPath, paint)
            }
            2 -> if (looping) {
                canvas.drawPath(arcPath, paint)
            } else {
                paint.setColor(tertiaryColor)
                if (tertiaryColor == -35533) {
                    paint.setColor(-43725)
                }
                canvas.drawPath(arcPath, paint)
                if (showDot) {
                    paint.setStrokeWidth(strokeWidth * 1.2f)
                    val drawCenterX = arcBounds!!.centerX()
                    val drawCenterY = arcBounds!!.centerY()
                    // The bar ends size/4 below center, and width is 2*size, so the dot sits
                    // size*0.55 plus 10 pixels below center. For example, size 30 puts it 26.5
                    // pixels down.
                    canvas.drawPoint(
                        drawCenterX,
                        drawCenterY + arcBounds!!.width() * 1.1f / 4f + 10,
                        paint
                    )
                }
            }
        }
    }

    /**
     * In the spin, start and end share one offset but move through 540 degrees along t² and
     * 1-(1-t)² curves. At input 0.5 with offset -90, start is 45 and end is 315, a 270-degree arc.
     * At 0 and 1 the sweep collapses to zero.
     */
    private fun applyProgress(input: Float) {
        val accelerated = accelerateInterpolator.getInterpolation(input)
        val decelerated = decelerateInterpolator.getInterpolation(input)
        arcPath.reset()
        if (currentState == 0) {
            startAngle = startOffset + accelerated * 540f
            endAngle = startOffset + decelerated * 540f
            arcPath.addArc(arcBounds!!, startAngle, endAngle - startAngle)
        } else if (currentState == 1) {
            // Draws a growing slice of the check path. Its start moves from 0 to 25% of the length
            // and its end from 0 to 85%, so the finished mark shows the 25%–85% part.
            if (!looping) {
                val length = pathMeasure.length
                pathMeasure.getSegment(input * length * 0.25f, decelerated * length * 0.85f, arcPath, true)
                return
            }
            // Once the spin's sweep is within 10 degrees of a full circle, a ring just under a
            // full turn is drawn and the check animator takes over. That call cancels the animator
            // that is running this callback.
            if (abs(endAngle - startAngle - 360) <= 10.0f || endAngle - startAngle >= 360) {
                arcPath.addArc(arcBounds!!, startAngle, 359.9f)
                switchState(1)
                return
            }
            // With the start resting on sweepLimit, only the end advances. The color blends from
            // primaryColor to secondaryColor by the decelerated fraction.
            if (abs(startAngle % 360 - sweepLimit) <= 2.0f) {
                startAngle = sweepLimit.toFloat()
                endAngle = startOffset + decelerated * 540f
                val color =
                    ArgbEvaluator().evaluate(decelerated, primaryColor, secondaryColor) as Int
                paint.setColor(color)
                arcPath.addArc(arcBounds!!, startAngle, endAngle - startAngle)
                return
            }
            // Kotlin's % keeps the dividend's sign, so the window is checked on the raw remainder.
            // If the start lands 0–10 degrees past sweepLimit, the offset and end are shifted so
            // the start equals sweepLimit. For example, start 205 with offset 90 gives offset 85
            // and start 200, and the next frame takes the pinned branch above.
            if (abs(startOffset - 90) <= 10.0f) {
                if ((startOffset + accelerated * 540f) % 360 - sweepLimit <= 10.0f && (startOffset + accelerated * 540f) % 360 - sweepLimit >= 0.0f) {
                    startAngle = startOffset + accelerated * 540f
                    endAngle = startOffset + decelerated * 540f
                    arcPath.addArc(arcBounds!!, startAngle, endAngle - startAngle)
                    startOffset = startOffset + sweepLimit - startAngle
                    endAngle = endAngle + sweepLimit - startAngle
                    startAngle = sweepLimit.toFloat()
                    return
                }
            }
            startAngle = startOffset + accelerated * 540f
            endAngle = startOffset + decelerated * 540f
            arcPath.addArc(arcBounds!!, startAngle, endAngle - startAngle)
        } else if (currentState == 2) {
            // Draws the exclamation bar from 30% of its length, moving toward the start, up to the
            // decelerated end. It reaches the full line at input 1.
            if (!looping) {
                val length = pathMeasure.length
                pathMeasure.getSegment(input * length * 0.3f, decelerated * length, arcPath, true)
                return
            }
            // This follows the same hand-over as state 1, but it blends toward tertiaryColor, keys
            // the rebase on an offset near -90, and ends in switchState(2).
            if (abs(endAngle - startAngle - 360) <= 10.0f || endAngle - startAngle >= 360) {
                arcPath.addArc(arcBounds!!, startAngle, 359.9f)
                switchState(2)
                return
            }
            if (abs(startAngle % 360 - sweepLimit) <= 2.0f) {
                startAngle = sweepLimit.toFloat()
                endAngle = startOffset + decelerated * 540f
                val color =
                    ArgbEvaluator().evaluate(decelerated, primaryColor, tertiaryColor) as Int
                paint.setColor(color)
                arcPath.addArc(arcBounds!!, startAngle, endAngle - startAngle)
                return
            }
            if (abs(startOffset + 90) <= 10.0f) {
                if ((startOffset + accelerated * 540f) % 360 - sweepLimit <= 10.0f && (startOffset + accelerated * 540f) % 360 - sweepLimit >= 0.0f) {
                    startAngle = startOffset + accelerated * 540f
                    endAngle = startOffset + decelerated * 540f
                    arcPath.addArc(arcBounds!!, startAngle, endAngle - startAngle)
                    startOffset = startOffset + sweepLimit - startAngle
                    endAngle = endAngle + sweepLimit - startAngle
                    startAngle = sweepLimit.toFloat()
                    return
                }
            }
            startAngle = startOffset + accelerated * 540f
            endAngle = startOffset + decelerated * 540f
            arcPath.addArc(arcBounds!!, startAngle, endAngle - startAngle)
        }
    }

    /**
     * A single 200 ms run that state 2 uses to draw the bar. When it ends, the listener turns on
     * the dot.
     */
    private fun createEndAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(*floatArrayOf(0.0f, 1.0f))
        animator.setRepeatCount(0)
        animator.setInterpolator(LinearInterpolator())
        animator.setDuration(200L)
        animator.addListener(animatorListener)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                applyProgress(animation.animatedFraction)
                invalidateSelf()
            }
        })
        return animator
    }

    /**
     * The circle's radius is half of the shorter side minus 10dp, using integer division. For
     * example, 100x80 pixels at density 2 gives (80-20)/2 = 30, a 60-pixel square around the
     * center.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val width = bounds.width()
        val height = bounds.height()
        val centerX = bounds.centerX()
        val centerY = bounds.centerY()
        val size = (min(width, height) - dpToPx(10)) / 2
        // The geometry is about to change, so a running animation is cancelled and reset.
        // switchState(0) at the end then starts a fresh spin.
        if (this.isRunning()) {
            stop()
        }
        arcBounds = RectF(
            (centerX - size).toFloat(),
            (centerY - size).toFloat(),
            (centerX + size).toFloat(),
            (centerY + size).toFloat()
        )
        // 对勾路径：左上 -> 中心偏下 -> 右上
        arrowPath = Path()
        // The check starts up and left on the circle, pushed 15 more pixels outward. It dips to
        // size/4 below center, then rises up and right.
        arrowPath!!.moveTo(
            (arcBounds!!.centerX() - size * cos(0.3490658503988659) - 15.0).toFloat(),
            (arcBounds!!.centerY() - size * sin(0.3490658503988659) - 15.0).toFloat()
        )
        arrowPath!!.lineTo(arcBounds!!.centerX(), arcBounds!!.centerY() + size / 4.0f)
        arrowPath!!.lineTo(
            (arcBounds!!.centerX() + size * cos(0.8726646259971648) + 15.0).toFloat(),
            (arcBounds!!.centerY() - size * sin(0.8726646259971648) - 15.0).toFloat()
        )
        // 感叹号的竖线，下方的点在 draw 中绘制
        tailPath = Path()
        // The bar runs from the top of the circle down to size/4 below center, where the check's
        // vertex also sits.
        tailPath!!.moveTo(arcBounds!!.centerX(), arcBounds!!.centerY() - size.toFloat())
        tailPath!!.lineTo(arcBounds!!.centerX(), arcBounds!!.centerY() + size / 4.0f)
        // start() and switchState do nothing until this is set, because arcBounds and both paths
        // must exist first.
        ready = true
        switchState(0)
    }

    /**
     * Repeats every 800 ms with no end. Each repeat lets the listener flip startOffset and
     * possibly change state.
     */
    private fun createLoopAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(*floatArrayOf(0.0f, 1.0f))
        animator.setDuration(800L)
        animator.setRepeatCount(ValueAnimator.INFINITE)
        animator.setRepeatMode(ValueAnimator.RESTART)
        animator.setInterpolator(LinearInterpolator())
        animator.addListener(animatorListener)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                applyProgress(animation.animatedFraction)
                invalidateSelf()
            }
        })
        return animator
    }

    /**
     * A single 200 ms run that state 1 uses to draw the check path.
     */
    private fun createStartAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(*floatArrayOf(0.0f, 1.0f))
        animator.setRepeatCount(0)
        animator.setInterpolator(LinearInterpolator())
        animator.setDuration(200L)
        animator.addListener(animatorListener)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                applyProgress(animation.animatedFraction)
                invalidateSelf()
            }
        })
        return animator
    }

    /**
     * Returns to the idle state and the default angles, color and width. Dropping the animator
     * makes isRunning false and lets the next switchState(0) start from scratch.
     */
    private fun reset() {
        currentState = 3
        previousState = currentState
        animator = null
        looping = false
        showDot = false
        sweepLimit = 200
        startOffset = -90.0f
        paint.setColor(primaryColor)
        paint.setStrokeWidth(strokeWidth.toFloat())
    }

    override fun start() {
        // Starts the spin only after bounds have been set. While already spinning, switchState
        // ignores the request.
        if (!ready) return
        switchState(0)
    }

    /**
     * Cancelling reports to the listener while the old state is still set, then reset() makes it
     * idle. With no animator, nothing changes.
     */
    override fun stop() {
        if (animator != null) {
            animator!!.cancel()
            animator!!.removeAllUpdateListeners()
            reset()
        }
    }

    private fun switchState(state: Int) {
        if (!ready) return
        // Keeps a running spin from being restarted from its first frame.
        if (looping && state == 0) {
            return
        }
        // Removing update listeners stops the cancelled animator from rebuilding arcPath. Cancel
        // still reaches animatorListener.
        if (animator != null) {
            animator!!.cancel()
            animator!!.removeAllUpdateListeners()
        }
        when (state) {
            0 -> {
                animator = createLoopAnimator()
                animator!!.start()
                looping = true
            }
            1 -> {
                looping = false
                animator = createStartAnimator()
                pathMeasure.setPath(arrowPath, false)
                animator!!.start()
            }
            2 -> {
                looping = false
                showDot = false
                animator = createEndAnimator()
                pathMeasure.setPath(tailPath, false)
                animator!!.start()
            }
        }
        // Assigned after the new animator starts, so a start callback delivered during start()
        // reports the previous state. Values outside 0–2 keep the cancelled animator and animate
        // nothing.
        currentState = state
    }

    override fun setAlpha(alpha: Int) {
        paint?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * False after stop(), because reset() nulls the animator.
     */
    override fun isRunning(): Boolean {
        return animator != null && animator!!.isRunning
    }

    private fun createListener(): Animator.AnimatorListener {
        return object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Codes sent to StateListener: 1 start, 2 end, 3 cancel, 4 repeat.
                listener?.onLoad(currentState, 1, false)
            }

            override fun onAnimationEnd(animation: Animator) {
                if (currentState == 2) {
                    showDot = true
                    invalidateSelf()
                }
                // loadOver is true for any state but the spin.
                listener?.onLoad(currentState, 2, currentState != 0)
            }

            override fun onAnimationCancel(animation: Animator) {
                listener?.onLoad(currentState, 3, false)
            }

            override fun onAnimationRepeat(animation: Animator) {
                if (currentState == 0) {
                    // At the end of a cycle both angles sit at offset+540, which equals offset+180
                    // modulo 360. Toggling the offset between -90 and 90 therefore starts the next
                    // cycle where the collapsed arc stopped.
                    startOffset = if (abs(startOffset - 90) < 10.0f) {
                        -90.0f
                    } else {
                        90.0f
                    }
                    if (previousState == 1 || previousState == 2) {
                        currentState = previousState
                        sweepLimit = if (currentState == 1) {
                            200
                        } else {
                            -90
                        }
                    }
                } else {
                    // When the start sits on sweepLimit, the next cycle's offset becomes the
                    // current end angle. Otherwise the offset toggles as in the spin.
                    if (currentState == 1) {
                        startOffset = if (abs(startOffset + 90) < 10.0f) {
                            90.0f
                        } else if (abs(startAngle - sweepLimit) <= 0.5f) {
                            endAngle
                        } else {
                            -90.0f
                        }
                    } else if (currentState == 2) {
                        startOffset = if (abs(startOffset - 90) < 10.0f) {
                            -90.0f
                        } else if (abs(startAngle - sweepLimit) <= 0.5f) {
                            endAngle
                        } else {
                            90.0f
                        }
                    }
                }
                listener?.onLoad(currentState, 4, false)
            }
        }
    }

    /**
     * Rounds to the nearest pixel using the system display density. For example, 3dp at density
     * 2.75 gives 8.25+0.5, which truncates to 8.
     */
    private fun dpToPx(dp: Int): Int {
        val metrics = Resources.getSystem().displayMetrics
        return (dp * metrics.density + 0.5).toInt()
    }

    interface StateListener {
        /**
         * 加载状态回调
         *
         * @param loadingState  当前加载动画
         * @param animateState  动画状态：1表示开始，2表示结束，3表示取消，4表示重复
         * @param loadOver      是否加载完毕
         */
        fun onLoad(loadingState: Int, animateState: Int, loadOver: Boolean)
    }

    companion object {
        /**
         * Shared by all instances. With factor 1, accelerate gives t² and decelerate gives
         * 1-(1-t)².
         */
        private val accelerateInterpolator: Interpolator = AccelerateInterpolator()
        private val decelerateInterpolator: Interpolator = DecelerateInterpolator()
    }
}
