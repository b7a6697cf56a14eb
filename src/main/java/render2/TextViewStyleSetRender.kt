/*
 * Renders text attributes from a StyleSet onto a TextView. render first runs the base view pass
 * from ViewStyleSetRender unless skipBaseRender is set, then calls applyStyleSet. applyStyleSet
 * reads every text attribute once and runs the per-attribute steps in a fixed order. It then hands
 * the whole style set to TextStyleSetter.applier for views implementing TextStyleSetter, and in
 * debug builds records the style's cssName on the view's render record. Text colour flows from
 * applyColor to applyStateColors, then either to applyTextColor or to a state list built by
 * createStateColorList.
 */
package render2

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import environment.AppEnv
import com.velreren.qyui.R
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.QyUiTextView
import values.AlignStyle
import qyui.style.values.BaseIntegerStyle
import qyui.style.values.IntegerStyleF
import values.FontSizeStyle
import qyui.style.values.FontStyle
import qyui.style.values.IntegerStyleB
import qyui.style.values.IntegerStyle
import qyui.style.values.ShadowStyle
import qyui.style.values.TextStyle
import qyui.style.values.StringStyle
import qyui.style.values.TextDecorationStyle
import values.TextGradientStyle
import values.TextLineSpaceStyle
import qyui.style.values.IntegerStyleD
import qyui.style.values.IntegerStyleE
import qyui.style.values.SelfTypedStyle
import style.unit.Alignment
import style.TextStyleSetter

class TextViewStyleSetRender<V : TextView> : ViewStyleSetRender<V>() {
    /**
     * 跳过父类的渲染
     */
    var skipBaseRender: Boolean = false

    /** Set where the view that holds the text sets its size itself (CombinedTextView). */
    private var ignoreTextSize: Boolean = false

    fun setIgnoreTextSize(ignore: Boolean) {
        ignoreTextSize = ignore
    }

    fun applyFontSize(target: TextView, fontSize: FontSizeStyle?) {
    }

    /**
     * The typeface is reset based only on the view tag. Any tag other than "1" resets the typeface
     * to Typeface.DEFAULT.
     */
    fun applyFontFamily(target: TextView, attFontFamily: StringStyle?) {
        // 未设置忽略标记时，重置为默认字体
        val tag = target.getTag(R.id.view_tag_ignore_reset_font_family)
        // A missing tag makes tag?.toString() null, and null differs from "1", so views without
        // the tag are also reset.
        if ("1" != tag?.toString()) {
            target.typeface = Typeface.DEFAULT
        }
    }

    fun applyTextMaxLines(target: TextView, textMaxLines: IntegerStyleE?) {
    }

    fun applyTextLines(target: TextView, textLines: IntegerStyleD?) {
    }

    fun applyTextLineSpace(target: TextView, textLineSpace: TextLineSpaceStyle?) {
    }

    /**
     * Shares applyInnerAlign's gravity mapping, so a null style leaves the current gravity
     * unchanged.
     */
    fun applyTextAlign(view: V, cssTextAlign: AlignStyle?) {
        applyInnerAlign(view, cssTextAlign)
    }

    /**
     * Only styleSet.color drives the text colour, passed as the default with no pressed or
     * selected colour. That makes applyStateColors take its single-colour path. A null colour
     * leaves the current text colour as it is.
     */
    fun applyColor(target: TextView, styleSet: StyleSet) {
        val pressColorStyle = styleSet.pressedColor
        val selectColorStyle = styleSet.selectedColor
        val fontColorStyle = styleSet.fontColor
        val colorStyle = styleSet.color
        if (colorStyle != null) {
            applyStateColors(target, colorStyle, null, null)
        }
    }

    @SuppressLint("WrongConstant")
    fun applyFontStyle(target: TextView, fontWeight: IntegerStyleB?, fontStyle: FontStyle?) {
    }

    /**
     * Underline and strike-through flags on the paint are switched off whenever they are set, so
     * they never carry over between renders. A null target or null paint changes nothing.
     */
    fun clearTextDecoration(target: TextView?, textDecoration: TextDecorationStyle?) {
        target?.let {
            val paint: TextPaint? = target.paint
            paint?.run {
                if (this.isUnderlineText) {
                    this.isUnderlineText = false
                }
                if (this.isStrikeThruText) {
                    this.isStrikeThruText = false
                }
            }
        }
    }

    fun applyFontPadding(target: TextView, fontPadding: IntegerStyleF?) {
    }

    fun applyMaxWidth(target: TextView, cssMaxWidth: ShadowStyle?) {
    }

    override fun applyMinWidth(view: V, cssMinWidth: TextStyle?) {

    }

    fun applyTextShadow(target: TextView, textShadow: SelfTypedStyle?) {
    }

    fun applyTextGradient(view: V, textGradient: TextGradientStyle?) {
    }

    /**
     * Always sets ellipsize to END. For a QyUiTextView, it first switches off
     * isEndTruncateVisible.
     */
    fun applyLineBreak(view: V, lineBreak: IntegerStyle?) {
        if (view is QyUiTextView) {
            view.isEndTruncateVisible = false
        }
        view.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * 只在颜色不同时设置字体颜色
     */
    fun applyTextColor(target: TextView, color: BaseIntegerStyle) {
        // The attribute is read as a Number and narrowed to Int, so a Long or Double attribute is
        // truncated. A non-Number attribute throws ClassCastException, which apply catches and
        // logs when the call comes through render.
        if (target.textColors != ColorStateList.valueOf((color.attribute as Number).toInt())) {
            target.setTextColor((color.attribute as Number).toInt())
        }
    }

    /**
     * 提取的公共方法，用来处理字体颜色
     *
     * @param target
     * @param defaultColor
     * @param pressedColor
     * @param selectedColor
     */
    fun applyStateColors(
            target: TextView,
            defaultColor: BaseIntegerStyle,
            pressedColor: BaseIntegerStyle?,
            selectedColor: BaseIntegerStyle?
    ) {
        // With neither a pressed nor a selected colour, the single colour goes through
        // applyTextColor's compare-before-set path. Otherwise a full state list replaces the text
        // colours.
        if (pressedColor == null && selectedColor == null) {
            applyTextColor(target, defaultColor)
            return
        }
        // Because defaultColor is non-null, createStateColorList always returns a list here, so
        // setTextColor never receives null.
        target.setTextColor(ViewStyleSetRender.createStateColorList(defaultColor, pressedColor, selectedColor))
    }


    /**
     * The base pass sets up layout params and runs the step handler before the text styles. With
     * skipBaseRender true, only applyStyleSet runs.
     */
    override fun render(v: V, params: RenderParams) {
        if (skipBaseRender == false) {
            super.render(v, params)
        }
        applyStyleSet(v, params.styleSet)
    }


    /**
     * The built-in steps run first and TextStyleSetter.applier runs last, so anything the applier
     * sets wins over the built-in steps.
     */
    fun applyStyleSet(
            target: V,
            styleSet: StyleSet) {
        val fontSize = styleSet.fontSize
        val fontFamily = styleSet.fontFamily
        val textMaxLines = styleSet.textMaxLines
        val textLines = styleSet.textLines
        val textLineSpace = styleSet.textLineSpace
        val textAlign = styleSet.textAlign
        val innerAlign = styleSet.innerAlign
        val fontWeight = styleSet.fontWeight
        val fontStyle = styleSet.fontStyle
        val textDecoration = styleSet.textDecoration
        val includeFontPadding = styleSet.includeFontPadding
        val textMinWidth = styleSet.minWidth
        val textMaxWidth = styleSet.maxWidth
        val textShadow = styleSet.textShadow
        val textGradient = styleSet.textGradient
        val lineBreak = styleSet.lineBreak
        applyFontSize(target, fontSize)
        applyFontFamily(target, fontFamily)
        applyFontStyle(target, fontWeight, null)
        applyTextMaxLines(target, textMaxLines)
        applyTextLines(target, textLines)
        applyTextLineSpace(target, textLineSpace)
        applyTextAlign(target, null)
        applyColor(target, styleSet)
        clearTextDecoration(target, textDecoration)
        applyTextGradient(target, textGradient)
        applyFontPadding(target, includeFontPadding)
        applyMaxWidth(target, textMaxWidth)
        applyMinWidth(target, textMinWidth)
        applyTextShadow(target, textShadow)
        applyLineBreak(target, lineBreak)

        if(target is TextStyleSetter){
            TextStyleSetter.applier.apply(target, styleSet)
        }

        // getRecord may return null, so each call is null-safe. Entries are keyed by the style
        // set's cssName.
        if (AppEnv.isDebug()){
            val record = RenderRecordUtil.getRecord(target)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
            record?.putDebugStyle(styleSet.cssName, null)
        }
    }

    /**
     * Alignment is compared by identity. CENTER centres on both axes, LEFT and RIGHT also centre
     * vertically, and TOP and BOTTOM replace the whole gravity with the vertical value alone. For
     * example, RIGHT gives Gravity.RIGHT or CENTER_VERTICAL. Any other alignment, or a null style,
     * leaves gravity unchanged.
     */
    override fun applyInnerAlign(target: V, cssInnerAlign: AlignStyle?) {
        if (cssInnerAlign != null) {
            val alignment = cssInnerAlign.attribute
            if (alignment === Alignment.CENTER) {
                target.setGravity(Gravity.CENTER)
            } else if (alignment === Alignment.LEFT) {
                target.setGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
            } else if (alignment === Alignment.RIGHT) {
                target.setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
            } else if (alignment === Alignment.TOP) {
                target.setGravity(Gravity.TOP)
            } else if (alignment === Alignment.BOTTOM) {
                target.setGravity(Gravity.BOTTOM)
            }
        }
    }

    companion object {
        const val TAG = "TextViewStyleSetRender"
    }
}
