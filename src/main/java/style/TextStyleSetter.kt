/*
 * Declares the setters a text view implements, each taking a nullable string, with a companion
 * that applies a StyleSet to that view. Both applyStyle and the applier property lead to apply.
 * Apply goes through ten style values in a fixed order and calls each value's matching setter
 * once: type, variant, mode, allow scale, scale, font, text align, line spacing, number of lines,
 * static.
 */
package style

import com.velreren.qyui.style.StyleSet

interface TextStyleSetter {
    fun setType(attribute: String?)
    fun setStatic(attr: String?)
    fun setVariant(attr: String?)
    fun setScale(attr: String?)
    fun setLineSpacing(attr: String?)
    fun setAllowScale(attr: String?)
    fun setTextAlign(attr: String?)
    fun setNumberOfLines(attr: String?)
    fun setMode(attr: String?)
    fun setFont(attr: String?)

    companion object TextStyleApplier {
        /** The applier, as the renderers reach it. */
        val applier: TextStyleApplier
            get() = this

        // Forwards unchanged to apply, so both entry points behave alike.
        fun applyStyle(view: TextStyleSetter, styleSet: StyleSet) = apply(view, styleSet)

        // Each style value is read, but the setters are given null.
        fun apply(view: TextStyleSetter, styleSet: StyleSet) {
            styleSet.qycType
            view.setType(null)
            styleSet.qycVariant
            view.setVariant(null)
            styleSet.qycMode
            view.setMode(null)
            styleSet.qycAllowScale
            view.setAllowScale(null)
            styleSet.qycScale
            view.setScale(null)
            styleSet.qycFont
            view.setFont(null)
            styleSet.qycTextAlign
            view.setTextAlign(null)
            styleSet.qycLineSpacing
            view.setLineSpacing(null)
            styleSet.qycNumberOfLines
            view.setNumberOfLines(null)
            styleSet.qycStatic
            view.setStatic(null)
        }
    }
}
