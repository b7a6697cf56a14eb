/*
 * A ColorDrawable that holds either one corner radius or eight per-corner radii, and that sets a
 * rounded outline when they describe rounding.
 */
package render2

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import java.util.Arrays

class RoundedColorDrawable : ColorDrawable() {
    private var radius = 0
    val path: Path = Path()
    val radii = FloatArray(8)
    val rect: RectF = RectF()
    /**
     * radii各项不一致或不大于0时返回true
     */
    fun isNotUniform(borderRadii: FloatArray?): Boolean {
        if (borderRadii == null) return false
        val size = borderRadii.size
        var previous = -1f
        var uniform = true
        for (i in 0 until size) {
            if (i == 0) {
                previous = borderRadii[i]
                continue
            }
            if (previous != borderRadii[i]) {
                uniform = false
                break
            }
        }
        return !uniform || !(previous > 0)
    }
    val shouldClip: Boolean
        get() = if (radius > 0) {
            true
        } else !isNotUniform(radii)
    /**
     * 设置圆角
     */
    fun setRadii(radii: FloatArray?) {
        if (radii == null) {
            Arrays.fill(this.radii, 0f)
        } else {
            // Copies exactly eight values, so a shorter array throws.
            System.arraycopy(radii, 0, this.radii, 0, 8)
        }
        // This tests the argument, not the copy, so null counts as uniform and sets radius from
        // the zeroed array, which is 0.
        val notUniform = isNotUniform(radii)
        if (!notUniform) {
            radius = this.radii[0].toInt()
            path.reset()
        } else {
            radius = 0
        }
    }
    fun setRadius(radius: Int) {
        // A radius of zero or less leaves the radii array as it was, so shouldClip can stay true
        // from earlier uniform radii.
        if (radius > 0) {
            Arrays.fill(radii, radius.toFloat())
        }
        this.radius = radius
        val notUniform = isNotUniform(radii)
        if (!notUniform) {
            path.reset()
        }
    }
    override fun getOutline(outline: Outline) {
        if (shouldClip) {
            outline.setRoundRect(bounds, radius.toFloat())
            // Outline alpha 0 keeps the outline from casting a shadow.
            outline.alpha = 0f
        }
    }
    fun getRadius(): Int {
        return radius
    }
}
