/*
 * Contract for a zoomable, pannable view with scale bounds and target size, which settle pulls
 * back into range.
 */
package scalable

import android.graphics.RectF

interface ScalableView {
    val scale: Float
    val scaleMax: Float
    val scaleMin: Float
    val targetWidth: Int
    val targetHeight: Int

    fun getSelectedRectF(): RectF

    //平移缩放控件自身，回归合理区域
    fun settle()


    fun zoomTo(f: Float)

    fun translateBy(xDelta: Float, yDelta: Float)


    fun reset()

    fun setScale2(f:Float)
}
