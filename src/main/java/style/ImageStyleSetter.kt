package style

import com.velreren.qyui.style.StyleSet

interface ImageStyleSetter {
    fun setScale(attr: String?)
    fun setRatio(attr: String?)
    fun setShape(attr: String?)

    /**
     * Applies ratio, then shape, then scale, which is not the declaration order.
     */
    companion object ImageStyleApplier {
        /** The applier, as the renderers reach it. */
        val applier: ImageStyleApplier
            get() = this

        fun applyStyle(view: ImageStyleSetter, styleSet: StyleSet) = apply(view, styleSet)

        // Each style value is read, but the setters are given null.
        fun apply(view: ImageStyleSetter, styleSet: StyleSet) {
            styleSet.qycRatio
            view.setRatio(null)
            styleSet.qycShape
            view.setShape(null)
            styleSet.qycScale
            view.setScale(null)
        }
    }
}
