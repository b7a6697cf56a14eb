/*
 * Zooms, pans and reports a selection like the image view, but here the view's own size is the
 * target box, so there is no separate layout size. settle limits translation by targetWidth and
 * targetHeight. getSelectedRectF returns a window whose width and height are always 1/scale. reset
 * fits the target box into the current measured size and copies the result back into targetWidth
 * and targetHeight.
 */
package com.iqiyi.muses.ui.view.scalable

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.SurfaceView
import scalable.ScalableController
import scalable.ScalableView

class ScalableSurfaceView : SurfaceView, ScalableView {

    private val helper = ScalableController(this)
    override var targetWidth = 1920
    override var targetHeight = 1080
    override var scale = helper.getScale()
        get() = helper.getScale()
    override var scaleMax = 2.0f
    override var scaleMin = 1.0f

    private var aspectRatio = targetWidth / targetHeight.toFloat()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setAspectSize(width: Int, height: Int) {
        aspectRatio = width.toFloat() / height
        targetWidth = width
        targetHeight = height
    }

    override fun settle() {
        val curX = translationX
        val curY = translationY
        // At scale 1 the bound is 0, so any offset snaps back to centre. With targetWidth 1920 and
        // scale 1.5, the bound is (2880 - 1920) / 2 = 480.
        val maxTransX = (targetWidth * scale - targetWidth) / 2 // 计算最大边
        val maxTransY = (targetHeight * scale - targetHeight) / 2 // 计算最大边
        if (curX > maxTransX) {
            helper.animateTranslationX(maxTransX)
        } else if (curX < -maxTransX) {
            helper.animateTranslationX(-maxTransX)
        }
        if (curY > maxTransY) {
            helper.animateTranslationY(maxTransY)
        } else if (curY < -maxTransY) {
            helper.animateTranslationY(-maxTransY)
        }
    }

    override fun reset() {
        val lp = layoutParams
        // This only means something after layout, when width and height are measured;
        // ScalableViewLayout calls it from a posted task.
        val viewRatio = (width / height.toFloat())
        if (viewRatio > aspectRatio) {
            lp.width = (aspectRatio * height).toInt()
            lp.height = height
        } else {
            lp.height = (width / aspectRatio).toInt()
            lp.width = width
        }
        targetWidth = lp.width
        targetHeight = lp.height
        requestLayout()
    }

    // 返回0-1之间的选择区域
    override fun getSelectedRectF(): RectF {
        val sl = 1f - 1f / scale
        val st = 1f - 1f / scale
        // With targetWidth 1920, scale 2 and translationX -480, left is 0.25 + 0.125 = 0.375 and
        // right is 0.375 + 0.5 = 0.875.
        val left = sl / 2 - translationX / targetWidth / scale
        val top = st / 2 - translationY / targetHeight / scale
        val right = left + 1f / scale
        val bottom = top + 1f / scale
        return RectF(left, top, right, bottom)
    }

    override fun zoomTo(scale: Float) {
        helper.animateScale(scale)
    }

    override fun translateBy(distanceX: Float, distanceY: Float) {
        helper.translateBy(distanceX, distanceY)
    }

    override fun setScale2(scale: Float) {
        helper.scaleBy(scale)
    }
}
