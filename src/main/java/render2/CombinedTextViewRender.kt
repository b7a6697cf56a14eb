/*
 * Styles the icon part and the text part of a CombinedTextView separately, each only when visible;
 * each method returns whether it styled anything.
 */
package render2

import android.widget.TextView
import com.velreren.qyui.view.AutoResizeImageView
import com.velreren.qyui.view.CombinedTextView
import style.ButtonStyleSetter
import style.TextStyleSetter

class CombinedTextViewRender<V:CombinedTextView> : LinearLayoutStyleRender<V>() {
    private val iconRender = AutoResizeImageRender()
    private val textRender = TextViewStyleSetRender<TextView>().apply {
        setIgnoreTextSize(true)
    }

    fun renderIcon(iconTextView: V, params: RenderParams): Boolean {
        if (iconTextView.isIconVisible) {
            val iconView = iconTextView.getIconView()
            iconRender.apply(iconView, params)
            if (iconView is AutoResizeImageView) {
                iconView.resize()
            }
            return true
        }
        return false
    }

    fun renderText(view: V, params: RenderParams): Boolean {
        if (view.isTextVisible) {
            val textView = view.textView
            // The type checks look at the combined view itself. A view that implements
            // TextStyleSetter or ButtonStyleSetter gets the whole style set through that applier,
            // and only other views fall back to styling the inner text view.
            when(view) {
                is TextStyleSetter -> TextStyleSetter.applier.applyStyle(view, params.styleSet)
                is ButtonStyleSetter -> ButtonStyleSetter.applier.applyStyle(view, params.styleSet)
                else -> textRender.apply(textView, params)
            }
            return true
        }
        return false
    }
}
