/*
 * Turns a StyleSet into view state. apply wraps render and logs any Throwable. render builds or
 * reuses the view's layout params, then drives params.stepHandler through position, alignment,
 * base layout, Yoga style, min width, padding, margin and size steps. The order of those steps
 * depends on whether the view is a Yoga node inside an AbsYogaLayout. The public render* methods
 * forward to the open apply* methods, so subclass overrides take effect wherever those entry
 * points are called. createStateColorList builds the colour state lists that
 * TextViewStyleSetRender also uses.
 */
package render2

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import environment.AppEnv
import colorstate.ColorStateFactory
import com.facebook.yoga.YogaEdge
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.StyleSet
import logging2.Logger2
import values.AlignStyle
import qyui.style.values.BaseIntegerStyle
import qyui.style.values.FlexStyle
import values.HeightStyle
import values.SpacingStyle
import qyui.style.values.TextStyle
import qyui.style.values.TransformStyle
import style.unit.Alignment
import style.unit.Spacing
import style.Styleable
import app.layout.YogaNodeProvider

/**
 * 将样式设置正式转化成视图的效果
 */
open class ViewStyleSetRender<V : View> : ViewParamsApplier<V> {

    /**
     * Created once per renderer instance and used by applyBackgroundStyle for every view this
     * renderer styles.
     */
    val backgroundRenderer = ShapeRenderer()

    /**
     * 应用背景样式时会触发此回调
     *
     * @param view 对应的View
     * @param hasBackground 为true表示有背景，为false表示没有背景
     */
    open fun onBackgroundChanged(view: V, hasBackground: Boolean) {}

    /**
     * onBackgroundChanged fires before the early return, so subclasses hear about both the
     * has-background and no-background cases. Only the has-background case reaches the
     * ShapeRenderer.
     */
    open fun applyBackgroundStyle(view: V, styleSet: StyleSet) {
        // 判断是否有背景
        val hasBackground: Boolean = styleSet.hasBackground()
        onBackgroundChanged(view, hasBackground)
        if (!hasBackground) {
            // 没有背景，就不做后续处理
            return
        }
        val backgroundColor = styleSet.backgroundColor
        val backgroundPressedColor = styleSet.backgroundPressedColor
        val backgroundPressedRippleColor = styleSet.backgroundPressedRippleColor
        val backgroundSelectedColor = styleSet.backgroundSelectedColor
        val borderColor = styleSet.borderColor
        val borderWidth = styleSet.borderWidth
        val borderRadius = styleSet.borderRadius
        val pressBorderColor = styleSet.pressBorderColor
        val pressBorderWidth = styleSet.pressBorderWidth
        val pressBorderRadius = styleSet.pressBorderRadius
        val backgroundGradientStart = styleSet.startColor
        val backgroundGradientEnd = styleSet.endColor
        val backgroundGradientAngle = styleSet.gradientAngle
        val borderGradientStart = styleSet.borderStartColor
        val borderGradientEnd = styleSet.borderEndColor
        val borderGradientAngle = styleSet.borderGradientAngle
        val backgroundShadow = styleSet.backgroundShadow
        val backgroundGradient = styleSet.backgroundGradient
        if (backgroundShadow != null) {
            val shadowPadding = styleSet.shadowPadding
            backgroundShadow.setTarget(null)
        }
        // The attribute is cast to Int?, so an attribute of any other type throws
        // ClassCastException at this point.
        val color = styleSet.color;
        var colorStyle: Int? = null
        if (color != null) {
            colorStyle = color.attribute as Int?;
        }
        backgroundRenderer.applyStyle(
                view,
                colorStyle,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                backgroundShadow
        )

        if (AppEnv.isDebug()){

            val record = RenderRecordUtil.getRecord(view)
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
     * Acts only on views that implement YogaNodeProvider and currently have a Yoga node; otherwise
     * it returns with no change.
     */
    open fun applyYogaStyle(target: V, styleSet: StyleSet) {
        if (target !is YogaNodeProvider) {
            return
        }
        val flex = (target as YogaNodeProvider).getYogaNode()
                ?: return
        val flexAlignSelf = styleSet.flexAlignSelf
        val flexGrowStyle = styleSet.flexGrowStyle
        val flexShrinkStyle = styleSet.flexShrinkStyle
        val flexDisplayStyle = styleSet.flexDisplayStyle
        val aspectRatioStyle = styleSet.flexAspectRatioStyle

        // yoga的外边距
        val yogaMargin = styleSet.margin
        // yoga的内边距
        val padding = styleSet.padding
        // A null padding style or null Spacing leaves the node's existing padding as it was.
        // applyPadding differs: it zeroes the padding of non-Styleable views.
        if (padding != null) {
            val spacing = padding.attribute as Spacing?
            if (spacing != null) {
                val top = spacing.getTop()
                // Each edge is copied as a float; for example, Spacing top 8 becomes
                // setPadding(TOP, 8f).
                flex.setPadding(YogaEdge.TOP, top.toFloat())
                val left = spacing.getLeft()
                flex.setPadding(YogaEdge.LEFT, left.toFloat())
                val right = spacing.getRight()
                flex.setPadding(YogaEdge.RIGHT, right.toFloat())
                val bottom = spacing.getBottom()
                flex.setPadding(YogaEdge.BOTTOM, bottom.toFloat())
            }
        }

        val flexPositionType = styleSet.flexPositionType
        val flexMinWidth = styleSet.minWidth
        val flexMinHeight = styleSet.flexMinHeight
        val flexMaxHeight = styleSet.flexMaxHeight
        val flexMaxWidth = styleSet.maxWidth
        val flexHeight = styleSet.height
        val flexWidth = styleSet.width
        val flexFlexBasis = styleSet.flexBasisStyle

    }

    /**
     * Writes view padding only when at least one side differs from the Spacing. With no padding
     * style, non-zero padding is reset to 0 on all four sides, except on Styleable views, whose
     * padding is left alone.
     */
    open fun applyPadding(target: V, cssPadding: TransformStyle?) {
        if (cssPadding != null) {
            val spacing: Spacing = cssPadding.getAttribute()
            if (target.paddingLeft != spacing.getLeft()
                    || target.paddingTop != spacing.getTop() || target.paddingRight != spacing.getRight() || target.paddingBottom != spacing.getBottom()) {
                target.setPadding(
                        spacing.getLeft(), spacing.getTop(), spacing.getRight(),
                        spacing.getBottom())
            }
        } else {
            if (target.paddingLeft != 0 || target.paddingTop != 0 ||
                    target.paddingRight != 0 || target.paddingBottom != 0) {
                if (target !is Styleable) {
                    target.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    open fun render(v: V, params: RenderParams) {
        // A view without layout params gets a new WRAP_CONTENT MarginLayoutParams. The original
        // width and height are then saved so that any step altering them counts as a size change.
        var lp: ViewGroup.LayoutParams? = v.getLayoutParams()
        if (lp == null) {
            lp = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val originalWidth = lp.width
        val originalHeight = lp.height
        var foundSizeChanged: Boolean
        // Yoga children of an AbsYogaLayout get only position (non-ViewGroup views only) and inner
        // alignment. Other Yoga nodes get base layout, inner alignment, position, Yoga style and
        // min width, in that order.
        if (v is YogaNodeProvider) {
            val yogaFlag: Boolean
            if (v.parent is AbsYogaLayout) {

                if (v !is ViewGroup) {
                    params.stepHandler.applyPosition(this, v, lp, params)
                }
                params.stepHandler.applyInnerAlignLayout(this, v, lp, params)

                yogaFlag = false
            } else {
                params.stepHandler.applyBaseLayout(this, v, lp, params)
                params.stepHandler.applyInnerAlignLayout(this, v, lp, params)
                params.stepHandler.applyPosition(this, v, lp, params)
                params.stepHandler.applyYogaStyle(this, v, lp, params)
                params.stepHandler.applyMinWidthLayout(this, v, lp, params)
                yogaFlag = true
            }
            // Padding, size and layout-size steps run on both Yoga branches, and the params are
            // always written back afterwards.
            params.stepHandler.applyPadding(this, v, lp, params)
            if (yogaFlag) {
                foundSizeChanged = params.stepHandler.applySizeChanged(this, v, lp, params)
            } else {
                foundSizeChanged = params.stepHandler.applySizeChanged(this, v, lp, params)
            }
            foundSizeChanged = foundSizeChanged or (originalWidth != lp.width || originalHeight != lp.height)
            params.stepHandler.applyLayoutSize(this, v, lp, params)
            v.setLayoutParams(lp)
        } else {
            // Non-Yoga只能通过设置LayoutParams来设置View大小
            foundSizeChanged = params.stepHandler.applyBaseLayout(this, v, lp, params)
            params.stepHandler.applyPosition(this, v, lp, params)
            params.stepHandler.applyYogaStyle(this, v, lp, params)
            params.stepHandler.applyMinWidthLayout(this, v, lp, params)
            params.stepHandler.applyPadding(this, v, lp, params)
            params.stepHandler.applyMargin(this, v, lp, params)
            foundSizeChanged = foundSizeChanged or (params.stepHandler.applySizeChanged(this, v, lp, params))
            // This comparison catches steps that edit lp without reporting it. For example, an
            // original width of WRAP_CONTENT (-2) that any step sets to 120 makes the flag true.
            foundSizeChanged = foundSizeChanged or (originalWidth != lp.width || originalHeight != lp.height)
            params.stepHandler.applyLayoutSize(this, v, lp, params)
            // setLayoutParams runs only on a size change or when the view had no params, so a
            // newly created lp is always attached. Other in-place edits to the view's own params
            // are kept without a reassign.
            if (foundSizeChanged || v.getLayoutParams() == null) {
                v.setLayoutParams(lp)
            }
        }

        // The render record may be null, so every write is guarded. All entries are keyed by the
        // style set's cssName, and only the align entry carries a value.
        if (AppEnv.isDebug()){

            val set = params.styleSet
            val record = RenderRecordUtil.getRecord(v)
            if (record != null) {
                val cssName = set.cssName
                set.width
                record.putDebugStyle(cssName, null)
            }
            if (record != null) {
                val cssName = set.cssName
                set.height
                record.putDebugStyle(cssName, null)
            }
            if (record != null) {
                val cssName = set.cssName
                set.margin
                record.putDebugStyle(cssName, null)
            }
            record?.putDebugStyle(set.cssName, set.align)
            if (record != null) {
                val cssName = set.cssName
                set.innerAlign
                record.putDebugStyle(cssName, null)
            }
            if (record != null) {
                val cssName = set.cssName
                set.includeFontPadding
                record.putDebugStyle(cssName, null)
            }
            if (record != null) {
                val cssName = set.cssName
                set.minWidth
                record.putDebugStyle(cssName, null)
            }
        }

    }

    fun applySize(target: V,
                  lp: ViewGroup.LayoutParams?, baseWidth: FlexStyle?,
                  baseHeight: HeightStyle?,
                  parentWidth: Int,
                  parentHeight: Int) {
    }

    open fun applyMargin(view: V, lp: ViewGroup.LayoutParams?, cssMargin: SpacingStyle?): Boolean {
        return false
    }

    open fun applyMinWidth(view: V, cssMinWidth: TextStyle?) {
    }

    /**
     * inner_align 元素内的排列方式
     */
    open fun applyInnerAlign(target: V, cssInnerAlign: AlignStyle?) {
    }

    /**
     * 元素对齐，在RelativeLayout和LinearLayout中生效
     */
    open fun applyAlign(target: V, cssAlign: AlignStyle?): Boolean {
        // Returns true for any non-null style, including layout params of other types that get no
        // rule. Returns false when there is no style, or when the view fills its parent's width or
        // has a LinearLayout weight.
        if (cssAlign != null) {
            val alignment = cssAlign.attribute
            // Reads the params currently attached to the view, not the lp that render is building.
            val lp = target.layoutParams
            if (lp is RelativeLayout.LayoutParams) {
                if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return false
                }
                // Rules are added and never removed, so a rule from an earlier render stays when
                // the alignment changes.
                if (alignment === Alignment.CENTER) {
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                } else if (alignment === Alignment.LEFT) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                } else if (alignment === Alignment.RIGHT) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                } else if (alignment === Alignment.TOP) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                } else if (alignment === Alignment.BOTTOM) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            } else if (lp is LinearLayout.LayoutParams) {
                // Weighted children and MATCH_PARENT widths are skipped; for example, weight 1f
                // returns false before gravity is touched.
                if (lp.weight > 0 || lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return false
                }
                if (alignment === Alignment.CENTER) {
                    lp.gravity = Gravity.CENTER
                } else if (alignment === Alignment.LEFT) {
                    lp.gravity = Gravity.LEFT
                } else if (alignment === Alignment.RIGHT) {
                    lp.gravity = Gravity.RIGHT
                } else if (alignment === Alignment.TOP) {
                    lp.gravity = Gravity.TOP
                } else if (alignment === Alignment.BOTTOM) {
                    lp.gravity = Gravity.BOTTOM
                }
            }
            return true
        }
        return false
    }

    /**
     * 扩展样式
     */
    open fun applyExtraStyle(target: V, styleSet: StyleSet?) {
        // Only views implementing Styleable receive the whole style set; a null set or any other
        // view is untouched.
        if (styleSet != null && target is Styleable) {
            (target as Styleable).applyStyle(styleSet)
        }
    }


    override fun apply(view: V, params: RenderParams) {
        // Every Throwable from render is caught and never propagates. Errors are logged as info
        // and Exceptions as error. Steps that finished before the throw keep their effects.
        try {
            render(view, params)
        } catch (e: Throwable) {
            if (e !is Exception) {
                Logger2.info(TAG, e)
            } else {
                Logger2.error(TAG, e)
            }
        }
    }

    /**
     * 以下为对各个应用步骤的转发
     */
    fun renderBackground(view: V, styleSet: StyleSet) {
        applyBackgroundStyle(view, styleSet);
    }

    fun renderYogaStyle(view: V, styleSet: StyleSet) {
        applyYogaStyle(view, styleSet)
    }

    fun renderPadding(view: V, cssPadding: TransformStyle?) {
        applyPadding(view, cssPadding);
    }

    fun renderMargin(view: V, lp: ViewGroup.LayoutParams?, cssMargin: SpacingStyle?): Boolean {
        return applyMargin(view, lp, cssMargin);
    }

    fun renderInnerAlign(view: V, cssInnerAlign: AlignStyle?) {
        applyInnerAlign(view, cssInnerAlign);
    }

    fun renderAlign(view: V, cssAlign: AlignStyle?): Boolean {
        return applyAlign(view, cssAlign);
    }

    fun renderMinWidth(view: V, cssMinWidth: TextStyle?) {
        applyMinWidth(view, cssMinWidth);
    }

    fun renderSize(view: V,
                   lp: ViewGroup.LayoutParams?, baseWidth: FlexStyle?,
                   baseHeight: HeightStyle?,
                   parentWidth: Int,
                   parentHeight: Int) {
        applySize(view, lp, baseWidth, baseHeight, parentWidth, parentHeight);
    }

    fun renderExtraStyle(view: V, styleSet: StyleSet?) {
        applyExtraStyle(view, styleSet);
    }


    companion object {
        /**
         * Log TAG
         */
        @JvmField
        var TAG = "ViewStyleSetRender"


        /**
         * A missing pressed or selected colour is filled with the other one. Default plus pressed
         * gives (default, pressed, pressed), and default plus selected gives (default, selected,
         * selected). Without a default colour the result is null, even when pressed or selected
         * colours are set. A default alone gives a single-colour list.
         */
        fun createStateColorList(
                default_color: BaseIntegerStyle?,
                pressed_color: BaseIntegerStyle?,
                selected_color: BaseIntegerStyle?
        ): ColorStateList? {
            if (default_color == null && pressed_color == null && selected_color == null) {
                return null
            }
            if (default_color != null && pressed_color != null && selected_color != null) {
                return ColorStateFactory.create((default_color.attribute as Number).toInt(), (pressed_color.attribute as Number).toInt(), (selected_color.attribute as Number).toInt())
            } else if (default_color != null && pressed_color != null) {
                return ColorStateFactory.create((default_color.attribute as Number).toInt(), (pressed_color.attribute as Number).toInt(), (pressed_color.attribute as Number).toInt())
            } else if (default_color != null && selected_color != null) {
                return ColorStateFactory.create((default_color.attribute as Number).toInt(), (selected_color.attribute as Number).toInt(), (selected_color.attribute as Number).toInt())
            } else if (default_color != null) {
                return ColorStateList.valueOf((default_color.attribute as Number).toInt())
            }
            return null
        }

    }
}
