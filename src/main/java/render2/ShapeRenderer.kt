/*
 * Builds and installs background drawables for Android views from a flat set of optional style
 * values: fill, border, corner radii, gradients, shadow, and pressed, selected and ripple colors.
 * applyStyle is the entry point. It first tries applyRadiusAndBackground, which handles only a
 * plain color with corners through outline clipping. Otherwise it falls through to applyViewStyle
 * for ordinary views or applyDraweeStyle for SimpleDraweeView. Those two build a normal shape with
 * createBackgroundDrawable, may wrap it in a gradient ring with createBorderDrawable, merge
 * normal, selected and pressed shapes through createStateList, and may wrap the result in a
 * ripple. The only shared state is the companion flag legacyClipMode.
 */
package render2

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.View
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import androidx.core.view.ViewCompat
import qyui.style.values.LayoutMetrics
import style.unit.Layout2
import factory.ShapeFactory
import util.ViewUtil
import app.util7.LogUtil2
import mark.ShadowView
import environment.AppEnv
import drawable.shape.ShapeDelegate
import drawable.shape.RoundedShapeDrawable
import kotlin.math.abs

class ShapeRenderer {
    /**
     * Decides whether the view's own corner rounding can be skipped because an ancestor's
     * RoundedColorDrawable already rounds it. It returns true for a null view or when no radius is
     * given at all. It takes the first non-null background among the parent, grandparent and
     * great-grandparent.
     */
    fun isRadiusClipped(targetView: View?, radius: Int?, radii: FloatArray?): Boolean {
        if (targetView == null) return true
        if (radius == null && radii == null) return true

        // A parent that is not a View has no background to borrow, so the view keeps its own
        // rounding.
        val parent = targetView.parent as? View ?: return false
        var bg = parent.background
        if (bg == null && targetView.parent?.parent != null) bg =
            (targetView.parent?.parent as? View)?.background
        if (bg == null && targetView.parent?.parent?.parent != null) bg =
            (targetView.parent?.parent?.parent as? View)?.background
        // Only a RoundedColorDrawable with a positive radius counts; any other background returns
        // false.
        val wrapper = bg as? RoundedColorDrawable ?: return false

        val parentRadius = wrapper.getRadius()
        if (parentRadius <= 0) return false

        // All-zero bounds mean the view has not been laid out yet. In that case a uniform radius
        // equal to the ancestor's is treated as already covered.
        if (targetView.left == 0 && targetView.top == 0 && targetView.right == 0 && targetView.bottom == 0) {
            if (radius != null && wrapper.getRadius() == radius) return true
        }
        if (radii != null) {
            // Only the 8-entry GradientDrawable layout is read, with an x,y pair per corner
            // starting at top-left and going clockwise. Indexes 0, 2, 4 and 6 are the x radii. Any
            // other length returns true.
            if (radii.size != 8) return true
            var tl = radii[0].toInt()
            var tr = radii[2].toInt()
            var br = radii[4].toInt()
            var bl = radii[6].toInt()
            if (tl == 0 && tr == 0 && br == 0 && bl == 0) return true
            // A corner is zeroed when it touches the matching parent corner and equals the parent
            // radius. For example, with a parent radius of 16 and a view filling the parent with
            // all radii 16, all four corners become 0 and the result is true.
            if (targetView.left == 0 && targetView.top == 0 && tl == parentRadius) tl = 0
            if (targetView.right == parent.width && targetView.top == 0 && tr == parentRadius) tr = 0
            if (targetView.right == parent.width && targetView.bottom == parent.height && br == parentRadius) br = 0
            if (targetView.left == 0 && targetView.bottom == parent.height && bl == parentRadius) bl = 0
            // Returns true only when every corner is either zero or covered by the ancestor.
            if (tl == 0 && tr == 0 && br == 0 && bl == 0) return true
        }
        return false
    }

    
    /**
     * The ripple has no content and no mask, so it is unbounded. Its radius can be set only on API
     * 23 and above, and the float radius is truncated to an Int.
     */
    fun createRippleWithRadius(color: Int, rippleRadius: Float): Drawable {

        val drawable = createRippleDrawable(color, null,null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable is RippleDrawable) {
            drawable.radius = rippleRadius.toInt()
        }

        return drawable
    }

    fun createRippleDrawable(
        rippleColor: Int,
        background: Drawable?,
        mask: Drawable?
    ): Drawable {
        // The mask limits where the ripple draws, and the background is drawn underneath as
        // content.
        return RippleDrawable(ColorStateList.valueOf(rippleColor), background, mask)
    }

    /**
     * Maps degrees to the eight GradientDrawable orientations, going counterclockwise from
     * LEFT_RIGHT at 0.
     */
    fun toGradientOrientation(angle: Int): GradientDrawable.Orientation? {
        // A negative angle is wrapped into 0..359. For example, -90 gives 270, which maps to
        // TOP_BOTTOM.
        val d = ((angle % 360) + 360) % 360

        if (d % 45 == 0) {
            return when (d) {
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TR_BL
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                315 -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }
        } else {
            // Any angle that is not a multiple of 45 throws in debug builds. In other builds it
            // yields null, which callers pass straight to setGradientOrientation.
            if (AppEnv.isDebug()) {
                throw ShapeException("gradient-angle must be a multiple of 45 ")
            }
        }
        return null
    }

    @JvmOverloads
    fun createBackgroundDrawable(
        borderColor: Int?,
        borderWidth: Int?,
        radii: FloatArray?,
        radius: Float?,
        background: Int?,
        gradientState: Layout2? = null,
        shadow: LayoutMetrics? = null
    ): Drawable? {
        if (borderColor == null || borderWidth == null) {
            if (background == null && gradientState == null && radii == null && shadow == null) {
                return null
            }
        }
        val drawable = ShapeFactory.createShape().apply {
            if (borderWidth != null && borderColor != null) {
                setStroke(borderWidth, borderColor)
            }
            // A positive uniform radius takes precedence over radii. A radius of 0 or less falls
            // back to radii.
            if (radius != null && radius > 0) {
                setCornerRadius(radius)
            } else if (radii != null) {
                setCornerRadii(radii)
            }
            // A gradient takes precedence over the solid background color; only one of them is
            // applied.
            if (gradientState != null) {
                setGradientColors(gradientState.getDimensions())
                gradientState.getValue()?.let {
                    setGradientOrientation(toGradientOrientation(it.toInt()))
                }
            } else if (background != null) {
                setSolidColor(background)
            }

            // When the shadow has a target, the shape is cast to RoundedShapeDrawable to set
            // insets. The cast throws if ShapeFactory returns another type. The insets are passed
            // in the order trailing, bottom, top, leading.
            shadow?.let {
                setShadow(it.weight, it.scale, it.offset, it.index)
                it.getTarget()?.let { p ->
                    (this as RoundedShapeDrawable).setInsets(p.trailingValue, p.bottomValue, p.topValue, p.leadingValue)
                }

            }
        }
        return drawable.get()
    }

    /**
     * Wraps [sourceDrawable] inside a gradient border layer when a border gradient and width are given.
     */
    fun createBorderDrawable(
        sourceDrawable: Drawable?, borderWidth: Int?, radii: FloatArray?, radius: Float?,
        gradientState: Layout2?
    ): Drawable? {
        // Without a border gradient, or with a width of 0 or less, the source is returned
        // unchanged.
        if (gradientState == null || borderWidth == null || borderWidth <= 0) {
            return sourceDrawable
        }
        // A ShapeDelegate source is reused as the inner layer and keeps its fill. Any other source
        // is replaced by a fresh empty shape.
        val border = if (sourceDrawable is ShapeDelegate) sourceDrawable else {
            ShapeFactory.createShape()
        }
        val gradient = ShapeFactory.createShape().apply {
            setGradientColors(gradientState.getDimensions())
            gradientState.getValue()?.let {
                setGradientOrientation(toGradientOrientation(it.toInt()))
            }

            // The inner radius shrinks by the border width so the inner edge follows the outer
            // curve. If that would be 0 or less, it uses a quarter of the outer radius instead.
            // Radius 10 with width 4 gives 6, and radius 3 with width 4 gives 0.75.
            if (radius != null && radius > 0) {
                setCornerRadius(radius)
                border.apply {
                    setCornerRadius(
                        if (radius - borderWidth > 0) radius - borderWidth else radius / 4
                    )
                }
            } else if (radii != null) {
                setCornerRadii(radii)
                border.apply {
                    setCornerRadii(FloatArray(radii.size) {
                        if (radii[it] - borderWidth > 0) radii[it] - borderWidth else radii[it] / 4
                    })
                }
            }
            // The inner shape's stroke is cleared, so the only visible border is the gradient
            // ring.
            border.setStroke(0, 0)
        }

        // The gradient is the bottom layer. Layer 1, the inner shape, is inset by borderWidth on
        // every side, which exposes a gradient ring exactly that wide.
        return LayerDrawable(arrayOf(gradient.get(), border.get())).apply {
            setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth)
        }
    }

    /**
     * Applies a plain background color with rounded corners through the outline when no other
     * style is set. Returns true when the view has been handled here.
     */
    fun applyRadiusAndBackground(
        view: View,
        color: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        pressRippleColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        gradientState: Layout2?,
        borderGradientState: Layout2?,
        backgroundShadow: LayoutMetrics?
    ): Boolean {
        // The check matches on the parent's simple class name, so any parent class named
        // ShadowLayout opts out.
        if ("ShadowLayout" == view.parent?.javaClass?.simpleName) {
            LogUtil2.log("handleRadiusAndBackgroundColor", "ShadowLayout not support outline")
            return false
        }

        // Any style beyond a fill and radius returns false, so the caller builds full drawables
        // instead. Note that backgroundColor and the normal radii are not part of this check.
        if ((color != null || selectedColor != null || borderColor != null || borderWidth != null ||
                    pressRippleColor != null || pressColor != null || pressBorderColor != null ||
                    pressBorderWidth != null || pressBorderRadii != null || pressBorderRadius != null ||
                    gradientState != null || borderGradientState != null || backgroundShadow != null)
        ) return false

        // This runs before any radius check, so the fill is applied even on paths that later
        // return false. A null color passes 0.
        ViewUtil.setBackgroundColor(view, backgroundColor ?: 0)
        if (borderRadius == null && borderRadii == null) {
            view.clipToOutline = false
            return true
        }

        // When an ancestor already rounds this view, outline clipping is turned off and the plain
        // color is kept.
        if (isRadiusClipped(view, borderRadius?.toInt(), borderRadii)) {
            view.clipToOutline = false
            return true
        }

        if (borderRadius == 0f && borderRadii == null) {
            view.clipToOutline = false
            return true
        }


        // Mixed per-corner radii resolve to null, which becomes 0 here.
        val radius = resolveRadius(borderRadius?.toInt(), borderRadii) ?: 0
        // Mixed radii cannot be clipped through a single-radius outline, so the caller must build
        // a shape. ShadowView is the exception and continues with radius 0.
        if (radius == 0 && view !is ShadowView) {
            view.clipToOutline = false
            return false
        }

        // Each of the three branches below ends with a RoundedColorDrawable as the background.
        val background = view.background
        if (background is RoundedColorDrawable) {
            view.background = background
            if (borderRadii != null) {
                background.setRadii(borderRadii)
            }
            if (radius > 0) {
                background.setRadius(radius)
            }
        } else if (background != null) {
            val rcd = RoundedColorDrawable()
            // Only a ColorDrawable's color carries over into the new drawable. Other background
            // types keep only their bounds.
            if (background is ColorDrawable) {
                rcd.setColor(background.color)
            }
            rcd.bounds = background.bounds
            view.background = rcd
            if (borderRadii != null) {
                rcd.setRadii(borderRadii)
            }
            if (radius > 0) {
                rcd.setRadius(radius)
            }
        } else {
            val wrapper = RoundedColorDrawable()
            view.background = wrapper
            if (borderRadii != null) {
                wrapper.setRadii(borderRadii)
            }
            if (radius > 0) {
                wrapper.setRadius(radius)
            }
        }
        // Each branch above installed a RoundedColorDrawable, so the cast holds. The drawable's
        // shouldClip value decides whether the outline clips.
        view.clipToOutline = (view.background as RoundedColorDrawable).shouldClip
        return true
    }

    /**
     * Returns the single radius shared by all corners, or null when the corners differ.
     */
    fun resolveRadius(radius: Int?, radii: FloatArray?): Int? {
        // A positive radius is returned as is. Otherwise all radii must be equal and positive.
        // [8,8,8,8,8,8,8,8] gives 8, while [8,8,0,0,8,8,8,8] or null radii give null.
        if (radius != null && radius > 0) return radius
        var same = true
        var base = -1f
        radii?.forEachIndexed { index, value ->
            if (index == 0) base = value else if (base != value) same = false
        }
        if (same && base > 0) return base.toInt()
        return null
    }

    /**
     * Strips the border, padding, corner radii and circle mode from the drawee's rounding. Only
     * RoundingParamsImpl instances are touched, which are the ones applyDraweeStyle creates.
     * Nothing happens when forceBackground is set or nothing changed.
     */
    fun clearRoundingBorders(drawee: SimpleDraweeView, forceBackground: Boolean) {
        if (forceBackground) return
        val oldHierarchy = drawee.hierarchy ?: return
        val rp = oldHierarchy.roundingParams
        var needUpdate = false
        if (rp is RoundingParamsImpl) {
            if (rp.borderColor != 0 && rp.borderWidth != 0f) {
                rp.setBorder(0, 0f)
                rp.setPadding(0f)
                needUpdate = true
            }
            // The radii array returned by the params is zeroed in place.
            rp.cornersRadii?.let {
                for (i in it.indices) {
                    if (it[i] != 0f) {
                        it[i] = 0f
                        needUpdate = true
                    }
                }
            }
            if (rp.roundAsCircle) {
                rp.setRoundAsCircle(false)
                needUpdate = true
            }
            if (needUpdate) {
                // The params and the hierarchy are assigned back so the drawee picks up the
                // in-place changes.
                oldHierarchy.roundingParams = rp
                drawee.hierarchy = oldHierarchy
            }
        }
    }

    fun applyViewStyle(
        view: View,
        color: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        pressRippleColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        gradientState: Layout2?,
        borderGradientState: Layout2?,
        backgroundShadow: LayoutMetrics?
    ) {
        // color is not checked here, so it alone ends in a plain background color.
        if (pressColor == null && pressRippleColor == null && borderColor == null && selectedColor == null &&
            pressBorderColor == null && borderWidth == null && pressBorderWidth == null && borderRadius == null &&
            pressBorderRadius == null && pressBorderRadii == null && borderRadii == null && gradientState == null && borderGradientState == null &&
            backgroundShadow == null
        ) {
            backgroundColor?.let { ViewUtil.setBackgroundColor(view, it) }
            return
        }
        // The normal-state shape carries the border, corners, fill or gradient, and shadow.
        val normalDrawable = createBackgroundDrawable(
            borderColor, borderWidth, borderRadii, borderRadius, backgroundColor, gradientState, backgroundShadow
        )
        val borderedNormal = createBorderDrawable(
            normalDrawable, borderWidth, borderRadii, borderRadius, borderGradientState
        )
        var pressDrawable: Drawable? = null
        // Each missing press value falls back to its normal-state value. pressBorderRadius has no
        // such fallback, so with only pressColor set, the pressed shape uses borderRadii but not
        // borderRadius.
        if (pressBorderColor != null || pressBorderWidth != null || pressBorderRadii != null || pressBorderRadius != null || pressColor != null) {
            val pbc = pressBorderColor ?: borderColor
            val pbw = pressBorderWidth ?: borderWidth
            val pbr = pressBorderRadii ?: borderRadii
            val pressFillColor = pressColor ?: backgroundColor
            pressDrawable =
                createBackgroundDrawable(pbc, pbw, pbr, pressBorderRadius, pressFillColor, null, null)
        }
        // The selected shape reuses the normal border and corners with selectedColor as its fill,
        // and has no gradient or shadow.
        val selectedDrawable = selectedColor?.let {
            createBackgroundDrawable(
                borderColor,
                borderWidth,
                borderRadii,
                borderRadius,
                it,
                null,
                null
            )
        }
        var state: Drawable? = createStateList(borderedNormal, selectedDrawable, pressDrawable)
        val needClip = borderRadii != null || borderRadius != null
        var clip = needClip
        // If the press radius exceeds the normal radius, the whole background becomes a bare
        // unbounded ripple and the state list is dropped. Clipping is turned off so the ripple can
        // spread past the corners.
        if (pressRippleColor != null) {
            if (pressBorderRadius != null && pressBorderRadius > (borderRadius ?: 0f)) {
                state = createRippleWithRadius(pressRippleColor, pressBorderRadius)
                clip = false
            } else {
                // The mask uses the normal border and corners with an opaque fill, so the ripple
                // stays inside the rounded shape.
                val maskDrawable = createBackgroundDrawable(
                    borderColor,
                    borderWidth,
                    borderRadii,
                    borderRadius,
                    -0x1000000,
                    null,
                    null
                )
                state = createRippleDrawable(pressRippleColor, state, maskDrawable)
                clip = needClip
            }
        }
        setBackgroundSafely(view, state)
        // clipToOutline is changed only when some radius was given, so other views keep their
        // existing setting.
        if (borderRadius != null || borderRadii != null || pressBorderRadii != null || pressBorderRadius != null) {
            view.clipToOutline = clip
        }
    }

    /**
     * Sets the background behind the image, applies Fresco RoundingParams for the image's corners
     * and border, and may set an overlay image for color, pressed, selected or ripple feedback.
     */
    fun applyDraweeStyle(
        drawee: SimpleDraweeView,
        color: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        pressRippleColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        gradientState: Layout2?,
        borderGradientState: Layout2?,
        backgroundShadow: LayoutMetrics?
    ) {
        if (color == null && pressColor == null && pressRippleColor == null && borderColor == null && selectedColor == null &&
            pressBorderColor == null && borderWidth == null && pressBorderWidth == null && borderRadius == null &&
            pressBorderRadius == null && pressBorderRadii == null && borderRadii == null && gradientState == null &&
            backgroundShadow == null
        ) {
            backgroundColor?.let { ViewUtil.setBackgroundColor(drawee, it) }
            return
        }
        // With radii but no fill, gradient or shadow, no background is built unless legacyClipMode
        // is on. The border is left out here because the RoundingParams draw it instead.
        val bgDrawable = if (borderRadii != null && backgroundColor == null && gradientState == null && backgroundShadow == null && !legacyClipMode) {
            null
        } else {
            createBackgroundDrawable(
                null, null, borderRadii, borderRadius, backgroundColor, gradientState, backgroundShadow
            )
        }
        var finalBgDrawable = createBorderDrawable(
            bgDrawable,
            borderWidth,
            borderRadii,
            borderRadius,
            borderGradientState
        )
        var pressDrawable: Drawable? = null
        var pressFillColor: Int? = pressColor
        val pDrawable: Drawable? = null
        if (pressBorderColor != null || pressBorderWidth != null || pressBorderRadii != null || pressBorderRadius != null || pressColor != null) {
            val pbc = pressBorderColor ?: borderColor
            val pbw = pressBorderWidth ?: borderWidth
            val pbr = pressBorderRadii ?: borderRadii
            pressFillColor = pressColor ?: backgroundColor
            pressDrawable =
                createBackgroundDrawable(pbc, pbw, pbr, pressBorderRadius, pressFillColor, null, null)
        }
        // Passing border color 0 with a null width means no stroke, since createBackgroundDrawable
        // strokes only when both are set.
        val pDrawable1 = if (selectedColor != null) createBackgroundDrawable(
            0,
            null,
            borderRadii,
            borderRadius,
            selectedColor,
            null,
            null
        )
        else pDrawable
        // Without a hierarchy, the method returns before anything it built is applied.
        val hierarchy = drawee.hierarchy ?: return
        var rp = hierarchy.roundingParams
        // New params are created only when a border width or radii are given. Otherwise rp may
        // stay null, and every rp?. call below does nothing.
        if (rp == null && (borderWidth != null || borderRadii != null)) {
            rp = RoundingParamsImpl()
        }
        if (borderRadii != null) {
            val lp = drawee.layoutParams
            if (lp != null) {
                // Layout sizes that are square with a radius within 1px of half the side turn into
                // a circle. For example, 48x48 with radius 24 is a circle. wrap_content or
                // match_parent sizes are negative, so they never qualify.
                if (borderRadius != null && isCircleRadius(borderRadius, lp.width, lp.height)) {
                    rp?.setRoundAsCircle(true)
                } else {
                    rp?.setCornersRadii(borderRadii)
                }
            }
            // The overlay color fills the area outside the rounded corners. Without a fill, an
            // Activity on API 29+ started with the "_is_splash" extra set to true gets white.
            if (backgroundColor != null) {
                rp?.setOverlayColor(backgroundColor)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawee.context is Activity) {
                val act = drawee.context as Activity
                val intent = act.intent
                if (intent != null && intent.getBooleanExtra("_is_splash", false)) {
                    rp?.setOverlayColor(Color.WHITE)
                }
            }
        } else {
            // Without radii, only params created here are reset to square corners.
            if (rp is RoundingParamsImpl) {
                rp.setRoundAsCircle(false)
                rp.setCornersRadius(0f)
            }
        }
        if (borderWidth != null && borderColor != null) {
            rp?.setBorder(borderColor, borderWidth.toFloat())
            // Border padding is skipped on API 29+ Activities that use the overlay-color rounding
            // method, unless the intent exists and its "_is_splash" extra is false. In every other
            // case the padding equals the border width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawee.context is Activity && rp?.roundingMethod == RoundingParams.RoundingMethod.OVERLAY_COLOR) {
                val act = drawee.context as Activity
                val intent = act.intent
                if (intent != null && !intent.getBooleanExtra("_is_splash", false)) { // 不是闪屏页
                    rp?.setPadding(borderWidth.toFloat())
                }
            } else {
                rp?.setPadding(borderWidth.toFloat())
            }
        } else {
            if (rp is RoundingParamsImpl) {
                rp.setBorder(0, 0f)
                rp.setPadding(0f)
            }
        }
        // Clipping is needed only when there are radii and a background exists to clip.
        var clip = borderRadii != null && finalBgDrawable != null
        if (pressRippleColor != null || borderRadii != null || pressFillColor != null || color != null) {
            // The overlay's normal state uses color as its fill, drawn over the image rather than
            // behind it.
            val stateNormal = if (borderColor != null || borderWidth != null || color != null) {
                createBackgroundDrawable(
                    borderColor,
                    borderWidth,
                    borderRadii,
                    borderRadius,
                    color,
                    null,
                    null
                )
            } else {
                null
            }
            val builderStateList =
                createStateList(stateNormal, pDrawable1, pressDrawable)
            if (pressRippleColor != null) {
                // A press radius larger than the normal radius replaces the background with a bare
                // ripple and sets no overlay.
                if (pressBorderRadius != null && pressBorderRadius > (borderRadius ?: 0f)) {
                    finalBgDrawable =
                        createRippleWithRadius(pressRippleColor, pressBorderRadius)
                    clip = false
                } else {
                    val rippleMask = createBackgroundDrawable(
                        borderColor,
                        borderWidth,
                        borderRadii,
                        borderRadius,
                        -0x1000000,
                        null,
                        null
                    )
                    // Otherwise the ripple becomes the overlay, with the background drawable as
                    // its content and the normal shape as its mask.
                    hierarchy.setOverlayImage(
                        createRippleDrawable(
                            pressRippleColor,
                            finalBgDrawable,
                            rippleMask
                        )
                    )
                }
            } else if (builderStateList != null) {
                hierarchy.setOverlayImage(builderStateList)
            } else if (color != null) {
                val drawable = ShapeFactory.createColorDrawable()
                drawable.setColor(color)
                hierarchy.setOverlayImage(drawable)
            }
        }
        // The params are assigned even when null. The hierarchy is set back only if the drawee now
        // holds a different one.
        hierarchy.roundingParams = rp
        if (drawee.hierarchy != hierarchy) {
            drawee.hierarchy = hierarchy
        }
        setBackgroundSafely(drawee, finalBgDrawable)
        if (borderRadius != null || borderRadii != null || pressBorderRadii != null || pressBorderRadius != null) {
            drawee.clipToOutline = clip
        }
    }

    /**
     * Drawable does not override equals, so this compares instances and skips reinstalling the
     * same background.
     */
    fun setBackgroundSafely(view: View, background: Drawable?) {
        if (view.background != background) {
            ViewCompat.setBackground(view, background)
        }
    }

    fun isCircleRadius(radius: Float, width: Int, height: Int): Boolean {
        // Requires a square size with twice the radius within 1px of the side. Radius 24.4 with
        // size 48 passes, while radius 23 fails.
        return (radius > 0 && width > 0 && height > 0 && width == height && abs(radius * 2 - width) <= 1)
    }

    /**
     * Tries the outline-only fast path first, then the full drawable builder for the view's type.
     */
    fun applyStyle(
        view: View,
        color: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        pressRippleColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        gradientState: Layout2?,
        borderGradientState: Layout2?,
        backgroundShadow: LayoutMetrics?
    ) {
        if (view is SimpleDraweeView) {
            val handled = applyRadiusAndBackground(
                view,
                color,
                backgroundColor,
                selectedColor,
                borderColor,
                borderWidth,
                borderRadii,
                borderRadius,
                pressRippleColor,
                pressColor,
                pressBorderColor,
                pressBorderWidth,
                pressBorderRadii,
                pressBorderRadius,
                gradientState,
                borderGradientState,
                backgroundShadow
            )
            if (!handled) {
                applyDraweeStyle(
                    view, color, backgroundColor, selectedColor, borderColor, borderWidth, borderRadii, borderRadius,
                    pressRippleColor, pressColor, pressBorderColor, pressBorderWidth, pressBorderRadii, pressBorderRadius,
                    gradientState, borderGradientState, backgroundShadow
                )
            }
        } else {
            // A null color is passed so that a text color alone does not block the fast path for
            // ordinary views.
            val handled = applyRadiusAndBackground(
                view,
                null,
                backgroundColor,
                selectedColor,
                borderColor,
                borderWidth,
                borderRadii,
                borderRadius,
                pressRippleColor,
                pressColor,
                pressBorderColor, pressBorderWidth, pressBorderRadii, pressBorderRadius,
                gradientState, borderGradientState, backgroundShadow
            )
            if (!handled) {
                applyViewStyle(
                    view, color, backgroundColor, selectedColor, borderColor, borderWidth, borderRadii, borderRadius,
                    pressRippleColor, pressColor, pressBorderColor, pressBorderWidth, pressBorderRadii, pressBorderRadius,
                    gradientState, borderGradientState, backgroundShadow
                )
            }
        }
    }

    /**
     * A marker subclass, so the reset steps touch only params that were created in this class.
     */
    class RoundingParamsImpl : RoundingParams()

    /**
     * Thrown in debug builds for gradient angles that are not multiples of 45.
     */
    class ShapeException(message: String) : RuntimeException(message)

    companion object {
        /**
         * When true, applyDraweeStyle builds a background even when only radii are set.
         */
        @JvmField
        var legacyClipMode = false

        /**
         * StateListDrawable uses the first entry whose states all match. For that reason, selected
         * and checked are added before pressed, then enabled, and finally an empty state set that
         * matches anything, including disabled. It returns null when all three inputs are null.
         */
        fun createStateList(normal: Drawable?, selected: Drawable?, pressed: Drawable?): StateListDrawable? {
            if (normal == null && selected == null && pressed == null) return null
            val sld = StateListDrawable()
            selected?.let {
                sld.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_selected
                    ), it
                )
                sld.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_checked
                    ), it
                )
            }
            pressed?.let { sld.addState(
                intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), it)
            }
            if (normal != null) {
                sld.addState(intArrayOf(android.R.attr.state_enabled), normal)
                sld.addState(IntArray(0), normal)
            } else {
                // Without a normal drawable, a color drawable from ShapeFactory fills the enabled
                // and fallback entries so those states still have a drawable.
                val drawable = ShapeFactory.createColorDrawable()
                sld.addState(intArrayOf(android.R.attr.state_enabled), drawable)
                sld.addState(IntArray(0), drawable)
            }
            return sld
        }
    }
}
