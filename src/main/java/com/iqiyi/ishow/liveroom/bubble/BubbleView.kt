/*
 * Shows a tooltip bubble with an arrow that points at a target view, drawn inside this overlay
 * layout. Callers chain setters, anchorTo stores the target's top-center in location, and show
 * makes the overlay visible. show also plays the optional alpha and bobbing animations and
 * registers a global layout listener, so updatePosition places the arrow and content once their
 * sizes are known. hide, touches and configuration changes take the bubble down, optionally
 * through the hide animator. reset then clears tag, listener, location, animators and content, so
 * each show needs content and an anchor set again.
 */
package com.iqiyi.ishow.liveroom.bubble

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.liveroom.R
import app.widget.DensityUtils
import app.util4.StatusBarUtil

class BubbleView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    var isShowAnim: Boolean = false
    var offsetX: Float = 0f
    var offsetY: Float = 0f
    var listener: VisibilityListener? = null
    var bTag: String? = null
    var contentBgColor = Color.WHITE
    /**
     * Window coordinates of the anchor point, with x at the target's horizontal center and y at
     * its top. (0, 0) counts as no anchor and makes show reset instead of appearing.
     */
    var location = intArrayOf(0, 0)

    /**
     * Runs updatePosition after layout. updatePosition unregisters this listener first, so each
     * addLayoutListener call yields a single positioning pass.
     */
    val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updatePosition()
    }

    var bubbleFL: View
    var triangleIV: ImageView
    var contentLL: LinearLayout
    val showAnimator = AnimatorSet()
    val hideAnimator = AnimatorSet()
    var bubbleShowAnimator: MutableList<Animator> = mutableListOf()
    var bubbleHideAnimator: MutableList<Animator> = mutableListOf()
    var weakHandler = WeakHandler()
    val hideRunnable = Runnable {
        hide()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bubble, this, true)
        bubbleFL = findViewById(R.id.fl_bubble)
        triangleIV = findViewById(R.id.iv_triangle)
        contentLL = findViewById(R.id.ll_content)
        setContentColor(Color.WHITE)
        // Takes the no-animation branch of hide because the hide animator list is still empty, so
        // the view starts GONE and reset applies the default 30dp corner radius.
        hide()
        // Any touch on the overlay hides the bubble. Returning false leaves the event unconsumed.
        setOnTouchListener { _, _ ->
            hide()
            return@setOnTouchListener false
        }
    }

    fun updatePosition() {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        // offsetY is given in dp and converted here, while offsetX is applied as raw pixels.
        val offsetY = dpToPx(offsetY).toFloat()
        triangleIV.x = location[0].toFloat() - triangleIV.width / 2 + offsetX
        triangleIV.y = location[1].toFloat() - triangleIV.height / 2 - offsetY
        // The content sits above the arrow's vertical center, lowered by 1px so it overlaps the
        // arrow's edge.
        contentLL.y = location[1].toFloat() - contentLL.height - triangleIV.height / 2 - offsetY + 1

        // 含箭头的中心点
        val arrowCenterX = triangleIV.x + triangleIV.width / 2
        val rightW = width - arrowCenterX
        val leftW = width - rightW
        val layoutParams = contentLL.layoutParams as ViewGroup.MarginLayoutParams
        val leftAvailW = leftW - layoutParams.leftMargin
        val rightAvailW = rightW - layoutParams.rightMargin
        // Example: width 1080, arrow center 100, margins 20 and content width 400 give leftAvailW
        // 80 and rightAvailW 960. Half the width (200) exceeds 80, so the content clamps to x = 20
        // at the left margin.
        contentLL.x = if (contentLL.width / 2 <= leftAvailW && contentLL.width / 2 <= rightAvailW) {
            // tooltip合适， 中心点对齐
            arrowCenterX - contentLL.width / 2
        } else if (leftAvailW <= rightAvailW) {
            // 贴合可用区域左边缘
            layoutParams.leftMargin.toFloat()
        } else {
            // 贴合可用区域右边缘
            (width - (contentLL.width + layoutParams.rightMargin)).toFloat()
        }
    }

    /**
     * Inflates layoutRes into contentLL without attaching it, then swaps it in through
     * setContentView. A non-positive resource id leaves the content untouched.
     */
    fun setContentLayout(layoutRes: Int, callback: () -> Unit): BubbleView {
        return if (context == null || layoutRes <= 0) {
            this
        } else {
            val contentView = LayoutInflater.from(context).inflate(layoutRes, contentLL, false)
            setContentView(contentView, callback)
            this
        }
    }

    /**
     * Shows the bubble first, then hands hideRunnable, which calls hide, to weakHandler together
     * with delayMillis.
     */
    fun hideDelayed(delayMillis: Long): BubbleView {
        show()
        weakHandler.d(hideRunnable)
        weakHandler.c(hideRunnable, delayMillis)
        return this
    }

    /**
     * Replaces any earlier content with contentView and runs callback after it is attached. A null
     * view keeps the current content and skips callback.
     */
    fun setContentView(contentView: View?, callback: () -> Unit = {}): BubbleView {
        return if (contentView == null) {
            this
        } else {
            contentLL.removeAllViews()
            contentLL.addView(contentView)
            callback()
            this
        }
    }

    fun dpToPx(dp: Float): Int {
         return DensityUtils.dp2px(context, dp)
    }

    fun addShowAnimator(duration: Int, vararg values: Float): BubbleView {
        return addAlphaAnimator(true, duration, *values)
    }

    fun addHideAnimator(duration: Int, vararg values: Float): BubbleView {
        return addAlphaAnimator(false, duration, *values)
    }

    /**
     * Each call clears the list for its direction first, so only the latest alpha animator per
     * direction is kept. The animator targets bubbleFL.
     */
    fun addAlphaAnimator(isShow: Boolean, duration: Int, vararg valueFloat: Float): BubbleView {
        val animator = ObjectAnimator.ofFloat(bubbleFL, "alpha", *valueFloat)
        animator.duration = duration.toLong()
        when (isShow) {
            true -> {
                bubbleShowAnimator.clear()
                bubbleShowAnimator.add(animator)
            }
            false -> {
                bubbleHideAnimator.clear()
                bubbleHideAnimator.add(animator)
            }
        }
        return this
    }

    fun withTag(tag: String?): BubbleView {
        this.bTag = tag
        return this
    }

    fun setShowAnimEnabled(isShow: Boolean): BubbleView {
        this.isShowAnim = isShow
        return this
    }

    /**
     * Returns the bubble to its defaults without changing visibility. hide calls it once the
     * bubble is gone, and show calls it when there is nothing to show.
     */
    fun reset() {
        bTag = null
        listener = null
        location = intArrayOf(0, 0)
        offsetX = 0f
        offsetY = 0f
        showAnimator.cancel()
        hideAnimator.cancel()
        bubbleShowAnimator.clear()
        bubbleHideAnimator.clear()
        isShowAnim = false
        setContentColor(Color.WHITE)
        setCornerRadius2(dpToPx(30f).toFloat())
        contentLL.removeAllViews()
        bubbleFL.clearAnimation()
        weakHandler.e(null)
    }

    fun addLayoutListener() {
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Builds a two-line, end-ellipsized TextView as the content and turns on the bobbing animation
     * and 30dp corners. The text size is in dp, so it does not follow the user's font scale.
     */
    @JvmOverloads
    fun addText(text: String = "", textColor: Int = Color.parseColor("#bd67ff"), textSize: Float = 14f, bgColor: Int = Color.WHITE): BubbleView {
        val tv = TextView(context)
        tv.setTextColor(textColor)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        tv.text = text
        tv.layoutParams = ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tv.maxLines = 2
        tv.ellipsize = TextUtils.TruncateAt.END
        tv.setPadding(dpToPx(20f), dpToPx(6.5f), dpToPx(20f), dpToPx(6.5f))
        setCornerRadius2(dpToPx(30f).toFloat())
        setShowAnimEnabled(true)
        setContentView(tv)
        setContentColor(bgColor)
        return this
    }

    fun show(): BubbleView {
        // There is nothing to show without content or an anchor, so the bubble is reset instead.
        // anchorTo stores (0, 0) for a null or non-visible target, which lands here.
        return if (contentLL.childCount <= 0 || (location[0] == 0 && location[1] == 0)) {
            reset()
            this
        } else {
            addLayoutListener()
            // Cancelling first lets a pending hide's end callback set GONE before VISIBLE is
            // applied below. Its canceled flag skips reset, so the content survives.
            hideAnimator.cancel()
            this.visibility = VISIBLE
            if (bubbleShowAnimator.isNotEmpty()) {
                showAnimator.playTogether(bubbleShowAnimator)
                showAnimator.start()
            }
            if (isShowAnim) {
                // Bobs the bubble 7dp up and back every 600ms, repeating until reset clears the
                // animation.
                val translateAnimation = TranslateAnimation(0f, 0f, dpToPx(-7f).toFloat(), 0f)
                translateAnimation.duration = 600
                translateAnimation.repeatCount = Animation.INFINITE
                translateAnimation.repeatMode = Animation.REVERSE
                bubbleFL.startAnimation(translateAnimation)
            }
            listener?.onVisibilityChanged(true)
            this
        }
    }

    fun hide(): BubbleView {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        // A hide that is already animating is left to finish.
        if (hideAnimator.isRunning) {
            return this
        }
        // Animated path: visibility drops to GONE and alpha returns to 1 only when the animator
        // ends, while the listener is told false at once.
        if (this.visibility == VISIBLE && bubbleHideAnimator.isNotEmpty()) {
            showAnimator.cancel()
            hideAnimator.playTogether(bubbleHideAnimator)
            hideAnimator.removeAllListeners()
            hideAnimator.addListener(object : AnimatorListenerAdapter() {
                var canceled = false
                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }
                override fun onAnimationEnd(animation: Animator) {
                    this@BubbleView.visibility = GONE
                    bubbleFL.alpha = 1f
                    if (!canceled) {
                        reset()
                    }
                }
            })
            hideAnimator.start()
            listener?.onVisibilityChanged(false)
            return this
        }
        // Immediate path, taken when the bubble is not visible or no hide animator was added.
        this.visibility = GONE
        listener?.onVisibilityChanged(false)
        reset()
        return this
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The stored anchor refers to the old layout, so the bubble is dismissed on any
        // configuration change.
        hide()
    }

    fun anchorTo(targetView: View?): BubbleView {
        if (targetView == null || targetView.visibility != VISIBLE) {
            location[0] = 0
            location[1] = 0
        } else {
            targetView.getLocationInWindow(location)
            // Outside fullscreen, the status bar height is subtracted from the window y
            // coordinate.
            location[1] = if (isFullscreen()) location[1] else location[1] - StatusBarUtil.getStatusBarHeight(context)
            location[0] = location[0] + targetView.width / 2
        }
        return this
    }

    fun setVisibilityListener(listener: VisibilityListener): BubbleView {
        this.listener = listener
        return this
    }

    fun setArrowColor(color: Int): BubbleView {
        // Recolors the arrow only when its background is a LayerDrawable whose shape_id layer is a
        // RotateDrawable wrapping a GradientDrawable. A different layer type fails the cast, and
        // the exception is caught.
        try {
            if (triangleIV.background is LayerDrawable) {
                val layerDrawable = triangleIV.background as LayerDrawable
                val rotateDrawable = layerDrawable.findDrawableByLayerId(R.id.shape_id) as RotateDrawable
                if (rotateDrawable.drawable is GradientDrawable) {
                    val gradientDrawable = rotateDrawable.drawable as GradientDrawable
                    gradientDrawable.setColor(color)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    fun setOffset(offset: Float): BubbleView {
        this.offsetY = offset
        return this
    }

    fun isFullscreen(): Boolean {
        // Requires an Activity context, otherwise the cast throws. 1024 is the value of
        // FLAG_FULLSCREEN, so the test is true only when that flag is set.
        return (((context as Activity).window.attributes.flags
                and WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024)
    }

    /**
     *  设置内容背景的圆角（仅当背景为 GradientDrawable 时生效）
     */
    fun setCornerRadius2(radius: Float): BubbleView {
        // A content layout without a background keeps its shape, and a non-gradient background is
        // ignored.
        if (contentLL.background == null) {
            return this
        }
        if (contentLL.background is GradientDrawable) {
            val gradientDrawable = contentLL.background as GradientDrawable
            gradientDrawable.setCornerRadius(radius)
        }
        return this
    }

    /**
     *  设置内容背景颜色（仅当背景为 GradientDrawable 时生效）
     */
    fun setContentColor(color: Int): BubbleView {
        try {
            if (contentLL.background != null) {
                if (contentLL.background is GradientDrawable) {
                    val gradientDrawable = contentLL.background as GradientDrawable
                    gradientDrawable.setColor(color)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Stored even when the background is not a GradientDrawable, so contentBgColor tracks the
        // last requested color rather than what is drawn.
        contentBgColor = color
        return this
    }

    /**
     * Callers subclass this and override onVisibilityChanged, because the base body throws
     * NullPointerException.
     */
    open class VisibilityListener {
        open fun onVisibilityChanged(isVisible: Boolean) {
            throw NullPointerException()
        }
    }
}
