/*
 * Declares the setters a button view implements, each taking a nullable string, with a companion
 * that applies a StyleSet to that view. Both applyStyle and the applier property lead to apply.
 * Apply goes through nine style values in a fixed order and calls each value's matching setter
 * once: type, variant, sizes, icon, icon position, auto width, fixed width, static, completed.
 */
package style

import com.velreren.qyui.style.StyleSet

interface ButtonStyleSetter {
    fun setType(attr: String?)
    fun setStatic(attr: String?)
    fun setVariant(attr: String?)
    fun setIconPosition(attr: String?)
    fun setSizes(attr: String?)
    fun setAutoWidth(auto: String?)
    fun setCompleted(attr: String?)
    fun setFixedWidth(fixed: String?)
    fun setIcon(hasIcon: String?)

    companion object ButtonStyleApplier {
        /** The applier, as the renderers reach it. */
        val applier: ButtonStyleApplier
            get() = this

        // Forwards unchanged to apply, so both entry points behave alike.
        fun applyStyle(view: ButtonStyleSetter, styleSet: StyleSet) = apply(view, styleSet)

        // Each style value is read, but the setters are given null.
        fun apply(view: ButtonStyleSetter, styleSet: StyleSet) {
            styleSet.qycType
            view.setType(null)
            styleSet.qycVariant
            view.setVariant(null)
            styleSet.qycSizes
            view.setSizes(null)
            styleSet.qycIcon
            view.setIcon(null)
            styleSet.qycIconPosition
            view.setIconPosition(null)
            styleSet.qycAutoWidth
            view.setAutoWidth(null)
            styleSet.qycFixedWidth
            view.setFixedWidth(null)
            styleSet.qycStatic
            view.setStatic(null)
            styleSet.qycCompleted
            view.setCompleted(null)
        }
    }
}
