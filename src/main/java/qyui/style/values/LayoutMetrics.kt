/*
 * AbsStyle typed to Any? that exposes read-only index, scale, offset and weight properties plus a
 * getter and setter for a TransformStyle target, and keeps no companion cache.
 */
package qyui.style.values

import com.velreren.qyui.style.AbsStyle

class LayoutMetrics : AbsStyle<Any?>() {
    val index: Int
        get() {
            throw NullPointerException()
        }
    val scale: Float
        get() {
            throw NullPointerException()
        }
    val offset: Float
        get() {
            throw NullPointerException()
        }

    fun getTarget(): TransformStyle? {
        throw NullPointerException()
    }

    fun setTarget(target: TransformStyle?) {
        throw NullPointerException()
    }

    val weight: Float
        get() {
            throw NullPointerException()
        }

}
