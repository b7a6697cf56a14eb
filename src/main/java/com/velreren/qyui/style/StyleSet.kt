/*
 * Holds a named, serializable and cloneable set of style properties for one theme, together with
 * its theme name, font size level and a change stamp that the TypedMarker onChange callback
 * refreshes. Reads of most style properties return null, and most assignments keep nothing. The
 * exceptions are id, version, align, backgroundShadow, padding and color, which store their values
 * in backing fields. Assigning certain background and border properties, even to null, raises a
 * private hasBackground flag that nothing here lowers. Nearly every style getter first calls
 * checkContextInit, a one-time step that is re-armed whenever styleSetContext is assigned.
 */
package com.velreren.qyui.style

import android.os.SystemClock
import android.text.TextUtils

import androidx.annotation.Keep

import app.style.theme.StyleSource

import app.config3.TypedMarker

import app.fontscale.FontScale.FontSizeLevel

import app.theme2.StyleParseInfo

import app.upload.util.UploadHelper

import java.io.Serializable

import qyui.style.values.AlignContentStyle
import qyui.style.values.AlignItemsStyle
import qyui.style.values.AlignSelfStyle
import values.AlignStyle
import qyui.style.values.AnimationStyle
import values.BackgroundGradientStyle
import values.BackgroundPressedColorStyle
import qyui.style.values.BackgroundStyle
import qyui.style.values.BaseIntegerStyle
import values.BorderRadiusStyle
import qyui.style.values.BorderSideStyle
import qyui.style.values.BorderStyle
import qyui.style.values.ColorValueStyle
import qyui.style.values.ConstraintStyle
import qyui.style.values.CountStyle
import qyui.style.values.DisplayStyle
import qyui.style.values.EmptyAnyStyle
import qyui.style.values.FillStyle
import qyui.style.values.FlexDirectionStyle
import qyui.style.values.FlexStyle
import qyui.style.values.FlexWrapStyle
import qyui.style.values.FloatStyle
import qyui.style.values.FloatStyle2
import qyui.style.values.FloatStyleB
import qyui.style.values.FloatStyleC
import values.FontColorStyle
import values.FontSizeStyle
import qyui.style.values.FontStyle
import qyui.style.values.GapStyle
import values.HeightStyle
import qyui.style.values.ImageStyle
import qyui.style.values.IntegerStyle
import qyui.style.values.IntegerStyle2
import qyui.style.values.IntegerStyleB
import qyui.style.values.IntegerStyleC
import qyui.style.values.IntegerStyleD
import qyui.style.values.IntegerStyleE
import qyui.style.values.IntegerStyleF
import qyui.style.values.JustifyStyle
import qyui.style.values.LayoutMetrics
import qyui.style.values.LineStyle
import qyui.style.values.MarginStyle
import qyui.style.values.NameStyle
import qyui.style.values.NumericStyleBaseB
import qyui.style.values.NumericStyleBaseC
import qyui.style.values.ObjectGroupStyle
import qyui.style.values.OverflowStyle
import qyui.style.values.PaddingStyle
import qyui.style.values.PositionStyle
import qyui.style.values.RadiusStyle
import qyui.style.values.RatioStyle
import qyui.style.values.ScaleStyle
import qyui.style.values.ScaleTypeStyle
import values.SelectedColorStyle
import qyui.style.values.SelfTypedStyle
import qyui.style.values.ShadowStyle
import qyui.style.values.ShapeStyle
import values.SpacingStyle
import values.StartColorStyle
import qyui.style.values.StringStyle
import qyui.style.values.StringStyleB
import qyui.style.values.StyleBaseVariantA
import qyui.style.values.StyleBaseVariantB
import qyui.style.values.TextDecorationStyle
import values.TextGradientStyle
import values.TextLineSpaceStyle
import qyui.style.values.TextStyle
import qyui.style.values.TextStyleBase
import qyui.style.values.TintStyle
import qyui.style.values.TransformStyle
import qyui.style.values.WeightStyle
import qyui.style.values.ZIndexStyle

/**
 * 样式属性集合，多数样式属性读取时返回null
 */
@Keep
open class StyleSet : Serializable, Cloneable, TypedMarker<StyleSource> {

    companion object {
        /**
         * As a const in the companion object this becomes a static final field of StyleSet, which
         * Java serialization uses as the class version; changing it makes instances serialized
         * earlier fail to deserialize.
         */
        private const val serialVersionUID: Long = 1L
    }

    /**
     * Only the constructors and clone(cssName) change the name after creation; it stays empty with
     * the no-argument constructor.
     */
    var name = ""
        private set

    /**
     * Stays null unless a constructor that takes a theme name is used; isFixedTheme() reads it.
     */
    var themeName: String? = null
        private set

    //onChange时更新为当前uptime
    var changeId: Long = 0L
        private set

    /**
     * Ignores the source and stamps changeId with SystemClock.uptimeMillis(), which counts
     * milliseconds since boot without deep sleep. Stamps can therefore be compared only within one
     * boot, and two changes in the same millisecond get the same id.
     */
    override fun onChange(source: StyleSource) {
        this.changeId = SystemClock.uptimeMillis()
    }

    /**
     * Leaves name empty, themeName null and fontLevel at LEVEL_0; with the empty name, isEmpty()
     * returns false.
     */
    constructor()

    constructor(name: String) {
        this.name = name
    }

    /**
     * Delegates to the name constructor and then records the theme; passing an empty theme name
     * still leaves isFixedTheme() false.
     */
    constructor(name: String, themeName: String) : this(name) {
        this.themeName = themeName
    }

    /**
     * Delegates to the name constructor, which runs the property initializers (fontLevel =
     * LEVEL_0) first; this body then overwrites themeName and fontLevel.
     */
    constructor(name: String, themeName: String, fontLevel: FontSizeLevel) : this(name){
        this.themeName = themeName
        this.fontLevel = fontLevel
    }

    /**
     * Although it is declared after the constructors, its initializer runs before any constructor
     * body, so only the four-argument constructor can end with a different level.
     */
    var fontLevel = FontSizeLevel.LEVEL_0
        private set

    /**
     * Because styleCount is 0 in this class, the result equals name.isNotEmpty(): StyleSet("card")
     * reports true, while StyleSet() with its empty name reports false.
     */
    fun isEmpty(): Boolean {
        return name.isNotEmpty() && styleCount == 0
    }

    /**
     * Falls back to 0 when styleSetMap is null, and its getter here always returns null.
     */
    val styleCount: Int
        get() = styleSetMap?.size ?: 0

    /**
     * Raised by the setters of background and border properties and copied by clone(); nothing
     * here resets it to false.
     */
    private var hasBackground = false

    /**
     * True once any flag-raising setter has run on this set, or on the set it was cloned from
     * before the copy was made.
     */
    fun hasBackground(): Boolean {
        return this.hasBackground
    }

    /**
     * Object.clone makes a shallow copy. The copy shares the same style value objects and
     * styleParseInfo, and keeps changeId, hasBackground and the context-check flag. Properties
     * without backing fields contribute nothing to the copy.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): StyleSet {
        return super.clone() as StyleSet
    }

    /**
     * Copies the set first and renames only the copy, so the copy's cssName property returns the
     * new string while the original keeps its name.
     */
    @Throws(CloneNotSupportedException::class)
    fun clone(cssName: String): StyleSet {
        val styleSet = this.clone()
        styleSet.name = cssName
        return styleSet
    }

    private var cssText: String? = null

    /**
     * Open so that subclasses can supply the text; this base version returns null whatever
     * setCssText stored.
     */
    open fun getCssText(): String? {
        return null
    }

    open fun setCssText(cssText: String?) {
        this.cssText = cssText
    }

    /**
     * Assigned from outside and shared by reference with any clone.
     */
    var styleParseInfo: StyleParseInfo? = null

    val styleSetMap: Map<String, Any>?
        get() {
            return null
        }

    var isOpenAttributeCache = true

    /**
     * Open; by default it mirrors name, so clone(cssName) changes it as well.
     */
    open val cssName: String
        get() {
            return name
        }

    val timeStamp: Long
        get() {
            return 0
        }



    /**
     * The getter returns null. Assigning any value, including null, clears hasInitVisitContext, so
     * the next guarded property read runs checkContextInit's one-time step again.
     */
    internal var styleSetContext: UploadHelper?
        get() {
            return null
        }
        set(value) {
            hasInitVisitContext = false
        }

    /**
     * False at construction and after each styleSetContext assignment; true after the first
     * guarded read.
     */
    private var hasInitVisitContext = false

    /**
     * The first call flips the flag to true, and every later call returns at once until
     * styleSetContext is assigned again.
     */
    private fun checkContextInit() {
        if (hasInitVisitContext) {
            return
        }
        hasInitVisitContext = true
    }

    /**
     * Public way to run the one-time context check without reading a style property.
     */
    fun checkInit() {
        checkContextInit()
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so the theme counts as fixed only when a
     * non-empty themeName was passed; StyleSet("a", "") is not fixed.
     */
    fun isFixedTheme(): Boolean {
        return !TextUtils.isEmpty(themeName)
    }

    /**
     * The getter returns null. Assigning any value, null included, has only one effect: it raises
     * hasBackground.
     */
    var pressBorderColor: BorderSideStyle?
        get() {
            checkContextInit()
            return null
        }
        set(value) {
            this.hasBackground = true
        }


/**
 * Kept in a backing field, so an assigned id reads back; the getter still runs the context check
 * first.
 */
var id = 0
    get() {
        checkContextInit()
        return field
    }
    set(id) {
        field = id
    }

/**
 * Stored as given, null allowed; this is not a background property, so setting it leaves
 * hasBackground unchanged.
 */
var align: AlignStyle? = null
    get() {
        checkContextInit()
        return field
    }
    set(value) {
        field = value
    }

/**
 * A plain stored number; onChange does not touch it and updates changeId instead.
 */
var version = 0
    get() {
        checkContextInit()
        return field
    }
    set(version) {
        field = version
    }

/**
 * Like most properties below, the getter returns null after the context check and the setter
 * ignores its argument, so a write here has no effect on later reads.
 */
var lineBreak: IntegerStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var height: HeightStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var width: FlexStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

/**
 * Unlike the other background setters, this one both stores the value and raises hasBackground, so
 * even setting it to null marks the set as having a background.
 */
var backgroundShadow: LayoutMetrics? = null
    get() {
        checkContextInit()
        return field
    }
    set(shadow) {
        hasBackground = true
        field = shadow
    }

var innerAlign: StyleBaseVariantB?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var textAlign: StyleBaseVariantA?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

/**
 * 背景颜色
 */
var backgroundColor: ConstraintStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        // Any assignment marks the set as having a background, but the colour itself is not kept,
        // because the getter returns null.
        this.hasBackground = true
    }

/**
 * 背景颜色点击态
 */
var backgroundPressedColor: BackgroundPressedColorStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }

/**
 * 背景颜色点击ripple
 */
var backgroundPressedRippleColor: MarginStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }

/**
 * 背景颜色选中态
 */
var backgroundSelectedColor: PaddingStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }

var startColor: StartColorStyle?
    get() {
        checkContextInit()
        return null
    }
    set(startColor) {
        hasBackground = true
    }

/**
 * 结束颜色
 */
var endColor: CountStyle?
    get() {
        return null
    }
    set(value) {
        this.hasBackground = true
    }

/**
 * 渐变角度
 */
var gradientAngle: IntegerStyleC?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

/**
 * Unlike the gradient colour setters, the angle and centre setters for the gradient leave
 * hasBackground unchanged.
 */
var gradientCenterX: FloatStyleB?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var gradientCenterY: FloatStyleC?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var textGradient: TextGradientStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var backgroundGradient: BackgroundGradientStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }

var borderColor: BorderStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }

var borderEndColor: GapStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }

/**
 * Among the border setters, this is the only one that does not raise hasBackground.
 */
var borderGradientAngle: ZIndexStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var borderRadius: BorderRadiusStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }

var borderStartColor: RadiusStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }

/**
 * Read-only: it has no setter, and the getter returns null after the context check.
 */
val borderLine: ObjectGroupStyle?
    get() {
        checkContextInit()
        return null
    }

var flexPositionType: PositionStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexOverFlowStyle: OverflowStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexPositionTop: FillStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexPositionBottom: ImageStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexPositionLeft: BackgroundStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexPositionRight: ShapeStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexAspectRatioStyle: RatioStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexBasisStyle: TextStyleBase?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexShrinkStyle: FloatStyle2?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexOrderStyle: WeightStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexMinHeight: TintStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexMaxHeight: ColorValueStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexDisplayStyle: DisplayStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexAlignItem: AlignSelfStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexDirectionStyle: FlexDirectionStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexAlignSelf: AlignContentStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexJustifyContentStyle: JustifyStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexAlignContent: AlignItemsStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexWrapStyle: FlexWrapStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var flexGrowStyle: FloatStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var includeFontPadding: IntegerStyleF?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var textDecoration: TextDecorationStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var fontColor: FontColorStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

/**
 * 按下态颜色
 */
var pressedColor: LineStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

/**
 * 按下态透明度
 */
var pressAlpha: ScaleStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

/**
 * 选中态颜色
 */
var selectedColor: SelectedColorStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var margin: SpacingStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var minWidth: TextStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var maxWidth: ShadowStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

/**
 * Stored like color and align; as a layout value it leaves hasBackground unchanged.
 */
var padding: TransformStyle? = null
    get() {
        checkContextInit()
        return field
    }
    set(padding) {
        field = padding
    }

/**
 * The press-state border width counts as background, so assigning it, null included, raises
 * hasBackground.
 */
var pressBorderWidth: AnimationStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }

/**
 * 边框宽度
 */
var borderWidth: FontStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }

var pressBorderRadius: EmptyAnyStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
        this.hasBackground = true
    }


/**
 * All the qyc properties use NameStyle and behave alike: each getter returns null after the
 * context check, and each setter discards its value.
 */
var qycIcon: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycIconPosition: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycType: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycVariant: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycSizes: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycStatic: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycShape: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycFixedWidth: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycScale: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycMode: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycDisabled: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycCompleted: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycAllowScale: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycAutoWidth: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycFont: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycLineSpacing: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycNumberOfLines: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycRatio: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var qycTextAlign: NameStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var imageScaleType: ScaleTypeStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

/**
 * 最大行数
 */
var textMaxLines: IntegerStyleE?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var textShadow: SelfTypedStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var textLineSpace: TextLineSpaceStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

/**
 * Kept in a backing field and returned by the getter, so an assigned color reads back, unlike
 * fontColor and the other text properties.
 */
var color: BaseIntegerStyle?  = null
    get() {
        checkContextInit()
        return field
    }
    set(color) {
        field = color
    }



var touchPadding: NumericStyleBaseC?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var shadowPadding: NumericStyleBaseB?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var fontFamily: StringStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var fontStyle: IntegerStyle2?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var fontSize: FontSizeStyle?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var fontWeight: IntegerStyleB?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }

var textLines: IntegerStyleD?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }


/**
 * Follows the same pattern: the getter returns null after the context check, and because there is
 * no backing field, neither clone() nor serialization carries a value for it.
 */
var videoScaleType: StringStyleB?
    get() {
        checkContextInit()
        return null
    }
    set(value) {
    }
}
