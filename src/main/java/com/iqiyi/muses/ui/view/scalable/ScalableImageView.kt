/*
 * Fits a zoomable image view around a target aspect box, keeps its pan within bounds after
 * zooming, and reports the visible part as 0–1 fractions. targetWidth/targetHeight are the frame
 * the user looks through, and layoutWidth/layoutHeight are the view's own laid-out size; settle
 * and getSelectedRectF read both. Call setAspectSize first, then updateViewSize, which runs
 * applyLayoutSize and then settle. Zoom and pan go through the ScalableController.
 */
package com.iqiyi.muses.ui.view.scalable

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import scalable.ScalableController
import scalable.ScalableView

class ScalableImageView : AppCompatImageView, ScalableView {

    private val helper = ScalableController(this)
    override var targetWidth = 1920
    override var targetHeight = 1080

    /**
     * Each read returns the controller's current scale, so settle and getSelectedRectF always see
     * the live value.
     */
    override var scale = helper.getScale()
        get() = helper.getScale()
    override var scaleMax = 2.0f
    override var scaleMin = 1.0f

    var layoutWidth = 1920
    var layoutHeight = 1080

    private var aspectRatio = targetWidth / targetHeight.toFloat()//父容器的长宽比

    private var viewAspectRatio = layoutWidth / layoutHeight.toFloat()//view容器的长宽比


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    ///归位 根据当前的view位置 进行回弹
    override fun settle() {
        val curX = translationX
        val curY = translationY
        // This is the bound on each side of centre. With layoutWidth 1920, targetWidth 1920 and
        // scale 2, maxTransX is (3840 - 1920) / 2 = 960, so a translationX of 1200 is animated
        // back to 960.
        val maxTransX = (layoutWidth * scale - targetWidth) / 2f // 计算最大边
        val maxTransY = (layoutHeight * scale - targetHeight) / 2f // 计算最大边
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
        // This reads the measured width and height, so it only gives real sizes after layout. For
        // example, a 1000x1000 view with aspectRatio 16/9 becomes 1000x562.
        val viewRatio = width / height.toFloat()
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
        // With layout and target both 1920x1080, scale 2 and no translation, sl is 0.5, left is
        // 0.25 and right is 0.75. A translationX of 480 moves left to 0.125.
        val sl = 1f - targetWidth / scale / layoutWidth
        val st = 1f - targetHeight / scale / layoutHeight
        val left = sl / 2 - translationX / layoutWidth / scale
        val top = st / 2 - translationY / layoutHeight / scale
        val right = left + targetWidth / scale / layoutWidth
        val bottom = top + targetHeight / scale / layoutHeight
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

    //设置目标长宽比与尺寸
    fun setAspectSize(width: Int, height: Int) {
        aspectRatio = width.toFloat() / height
        targetWidth = width
        targetHeight = height
    }

    //设置view 容器尺寸
    fun updateViewSize(w: Int, h: Int){
        viewAspectRatio = w / h.toFloat()
        applyLayoutSize()
        settle()
    }

    //根据比例设置view的尺寸
    fun applyLayoutSize() {
        val lp = layoutParams
        // The layout takes the view ratio but is never smaller than the target box on either axis.
        // For example, a 1920x1080 target with viewAspectRatio 1 gives 1920x1920.
        if (aspectRatio > viewAspectRatio) {
            lp.height = (targetWidth / viewAspectRatio).toInt()
            lp.width = targetWidth
        } else {
            lp.width = (viewAspectRatio * targetHeight).toInt()
            lp.height = targetHeight
        }

        layoutWidth = lp.width
        layoutHeight = lp.height
        requestLayout()
    }
}
