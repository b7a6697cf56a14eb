package com.iqiyi.muses.ui.view.slidingtab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.core.graphics.ColorUtils
import com.iqiyi.muses.ui.R
import device.DisplayUtils
import util.ResourceUtil

class PagerSlidingTabStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HorizontalScrollView(context, attrs, defStyle) {

    interface CustomTabProvider {
        fun createTabView(position: Int): View?
    }

    interface TextTabAddListener {
        fun onTextTabAdded(tab: RadioButton, position: Int, title: String)
    }

    interface TabScrollListener {
        fun onScrollChanged(container: ViewGroup, l: Int, t: Int, oldl: Int, oldt: Int)
        fun onTabUpdated(container: ViewGroup?)
    }

    interface MovedListener {
        fun onMoved()
    }

    interface PageIconProvider {
        fun getPageIconResId(position: Int): Int
    }
    var mShouldExpand = false
    private var tabTextAllCaps = true
    var mTabTypeface: Typeface? = null
    var mTabTypefaceStyle = Typeface.NORMAL
    var mScrollOffset = 52
    var mIndicatorHeight = 3
    var mIndicatorWidth = 12
    var mIndicatorRoundRadius = 30
    var mUnderlineHeight = 0
    var mDividerPadding = 12
    var mTabPadding = 12
    var mDividerWidth = 1
    var mTabTextSize = 17
    var mIndicatorBottomPadding = 0
    var mIndicatorRoundRect = false
    private val tabPaddingLeft = SparseIntArray()
    private val tabPaddingRight = SparseIntArray()
    private val tabScrollListeners: List<TabScrollListener?> = ArrayList()
    private val mTouchSlop: Int
    private var isTouching = false
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var lastTouchX = 0f
    private var dragStarted = false
    private var enableIndicatorGradient = false
    var currentSelectedPosition = 0
    var mEnableTabGradientColor = false
    private var gradientStartColor = -15277990
    var mIndicatorGradientEndColor = -15277923
    var mIndicatorColor = -16007674
    var mUnderlineColor = -1644826
    var mDividerColor = 0
    var defaultSelectedTabTextSize = 0

    private var tabsForbidden = false

    var mDefaultTabGradientColor = intArrayOf(-1727680, -1716086)
    var mTabGradientColorArray = SparseArray<IntArray>()// 文本渐变色
    var mTabBackgroundResId = R.drawable.background_tab
    var mTabsContainer: RadioGroup? = null
    private var attachedPager: ViewPager? = null
    var mTabCount = 0
    var curTabPosition = 0
        private set
    var mCurrentPositionOffset = 0f
    var mIndicatorPaint: Paint? = null
    var mUnderlinePaint: Paint? = null
    var mDividerPaint: Paint? = null
    var mTabClickListener: View.OnClickListener? = null

    var mTabTextColor: ColorStateList? = ResourceUtil.getColorStateList(context, R.color.tab_color)
    var mTabColorArray = SparseArray<ColorStateList?>()// tab文字渐变色
    private var boldTabPosition = 0 // 字体加粗的item

    private var movedListener: MovedListener? = null
    var mLastScrollX = 0
    private var screenWidth = 0
    var mToCenter = false

    private var tabClicked = false
    internal var pendingScroll = 0
    private val scrollRunnable = Runnable {
        pendingScroll = 0
        scrollToTab(curTabPosition, 0)
    }
    val pageListener = PageListener()
    private var externalPageListener: ViewPager.OnPageChangeListener? = null

    private var textTabListener: TextTabAddListener? = null
    var customTabProvider: CustomTabProvider? = null
        set(value) {
            field = value
            useCustomTab = true
        }
    private var useCustomTab = false

    init {
        val configuration = ViewConfiguration.get(context)
        this.mTouchSlop = configuration.scaledTouchSlop
        initView(context, attrs, defStyle, 0)
    }

    inner class PageListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(getCurrentItem(), 0)
            }
            externalPageListener?.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            val currentTab = mTabsContainer!!.getChildAt(curTabPosition)
            if (curTabPosition != position) {
                if (currentTab is TextView) {
                    resetTabColor(curTabPosition, currentTab)
                }
                mTabsContainer!!.clearCheck()
            }
            if (curTabPosition + 1 != position) {
                if (mTabsContainer!!.getChildAt(curTabPosition + 1) is TextView) {
                    resetTabColor(curTabPosition + 1, (mTabsContainer!!.getChildAt(curTabPosition + 1) as TextView))
                }
            }
            this@PagerSlidingTabStrip.curTabPosition = position
            this@PagerSlidingTabStrip.mCurrentPositionOffset = positionOffset

            if (!mToCenter) {
                if (mTabsContainer!!.getChildAt(position) != null) {
                    val offset = (mTabsContainer!!.getChildAt(position).width * positionOffset).toInt()
                    scrollToTab(position, offset)
                }
            }
            updateTabStyles()
            invalidate()
            externalPageListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            currentSelectedPosition = position
            if (mToCenter) {
                scrollToTab(position, 0)
            }
            setBoldTypeface(position)
            refreshTabs()
            setTextGradientColor(position)
            externalPageListener?.onPageSelected(position)
            tabClicked = false
        }
    }

    private fun updateTabStyles() {
        val currentTab = mTabsContainer!!.getChildAt(curTabPosition)
        val shouldUpdate = isFloatEqual(mCurrentPositionOffset, 0f)
        if (shouldUpdate) {
            if (useCustomTab) {
                deselectAllTabs()
            }
            if (useCustomTab && currentTab is ViewGroup) {
                setChildrenSelected(currentTab, true)
            } else if (currentTab is Checkable) {
                currentTab.isChecked = true
            }
        }

        val currentTextTab = if (useCustomTab) currentTab?.findTextView() ?: currentTab else currentTab
        if (currentTextTab is TextView) {
            if (shouldUpdate) {
                resetTabColor(curTabPosition, currentTextTab)
            } else if (mCurrentPositionOffset < 0.8) {
                blendTabTextColor(curTabPosition, currentTextTab, 1f - mCurrentPositionOffset * 1.25f)
            } else if (currentTextTab is Checkable && currentTextTab.isChecked) {
                blendTabTextColor(curTabPosition, currentTextTab, 0f)
            }
        }
        val nextTabView = mTabsContainer!!.getChildAt(curTabPosition + 1)
        val nextTextTab = if (useCustomTab) nextTabView?.findTextView() ?: nextTabView else nextTabView
        if (nextTextTab is TextView) {
            if (mCurrentPositionOffset > 0.2) {
                blendTabTextColor(curTabPosition + 1, nextTextTab, mCurrentPositionOffset * 1.25f - 0.25f)
            } else {
                blendTabTextColor(curTabPosition + 1, nextTextTab, 0f)
            }
        }
    }

    private fun blendTabTextColor(position: Int, currentTab: TextView?, blendFraction: Float) {
        currentTab ?: return
        val colors = mTabColorArray.get(position) ?: return
        val newTextColor = colors.getColorForState(EMPTY_STATE_SET, -1)
            .takeIf { it != -1 } ?: colors.getColorForState(ENABLED_STATE_SET, -13421773)
        val textColor = ColorUtils.blendARGB(newTextColor, colors.getColorForState(DEFAULT_STATE_SET, newTextColor), blendFraction)

        currentTab.setTextColor(textColor)
    }

    private fun applyTabPadding(tab: View, position: Int) {
        val paddingLeft = tabPaddingLeft.get(position, mTabPadding)
        val paddingRight = tabPaddingRight.get(position, mTabPadding)
        val textView = if (useCustomTab) tab.findTextView() else null
        if (useCustomTab && textView != null) {
            textView.setPadding(paddingLeft, 0, paddingRight, 0)
        } else {
            tab.setPadding(paddingLeft, 0, paddingRight, 0)
        }
    }

    fun restoreTabPadding(tab: View, position: Int) {
        val currentPaddingLeft = tab.paddingLeft
        val currentPaddingRight = tab.paddingRight
        val currentPaddingTop = tab.paddingTop
        val currentPaddingBottom = tab.paddingBottom

        val storedPaddingLeft = tabPaddingLeft.get(position, 0)
        val storedPaddingRight = tabPaddingRight.get(position, 0)

        val paddingLeft = storedPaddingLeft.takeIf { it != 0 } ?: currentPaddingLeft
        val paddingRight = storedPaddingRight.takeIf { it != 0 } ?: currentPaddingRight

        if (paddingLeft != currentPaddingLeft || paddingRight != currentPaddingRight) {
            tab.setPadding(paddingLeft, currentPaddingTop, paddingRight, currentPaddingBottom)
        }
    }

    private fun setTabTextColorState(tab: TextView?, position: Int, colors: ColorStateList?) {
        tab ?: return
        tab.setTextColor(colors)
        mTabColorArray.put(position, colors)
    }

    fun updateTabSelection() {
        val prevTab = mTabsContainer!!.getChildAt(curTabPosition)
        if (prevTab is TextView) {
            resetTabColor(curTabPosition, prevTab)
            prevTab.setTypeface(mTabTypeface, mTabTypefaceStyle)
        }
        val nextTab = mTabsContainer!!.getChildAt(curTabPosition + 1)
        if (nextTab is TextView) {
            resetTabColor(curTabPosition + 1, nextTab)
        }
        if (useCustomTab) {
            deselectAllTabs()
        }
        curTabPosition = getCurrentItem()
        val shouldSetChecked = mTabsContainer!!.childCount > curTabPosition
        if (shouldSetChecked) {
            val currentTab = mTabsContainer!!.getChildAt(curTabPosition)
            if (useCustomTab && currentTab is ViewGroup) {
                setChildrenSelected(currentTab, true)
            } else if (currentTab is Checkable) {
                currentTab.isChecked = true
            }
            setBoldTypeface(curTabPosition)
            setTextGradientColor(curTabPosition)
            scrollToTab(curTabPosition, 0)
        }
        postInvalidate()
        mTabsContainer!!.post(Runnable {
            tabScrollListeners.forEach { tabScrollListener ->
                tabScrollListener?.onTabUpdated(mTabsContainer)
            }
        })
    }

    private fun styleTab(tab: TextView?, position: Int) {
        tab ?: return
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize.toFloat())
        if (position == currentSelectedPosition && defaultSelectedTabTextSize > 0) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSelectedTabTextSize.toFloat())
        } else {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize.toFloat())
        }

        if(position == boldTabPosition) {
            tab.setTypeface(mTabTypeface, Typeface.BOLD)
        } else {
            tab.setTypeface(mTabTypeface, mTabTypefaceStyle)
        }
        setTabTextColorState(tab, position, mTabTextColor)
        if (tabTextAllCaps) {
            tab.isAllCaps = true
        }
        if (mEnableTabGradientColor && tab.paint != null && currentSelectedPosition != position) {
            tab.paint.shader = null
        }
    }

    fun refreshTabs() {
        val count = Math.min(mTabsContainer!!.childCount, mTabCount)
        for (i in 0 until count) {
            mTabsContainer!!.getChildAt(i)?.apply {
                setBackgroundResource(mTabBackgroundResId)
                restoreTabPadding(this, i)
                if (useCustomTab) {
                    styleTab(findTextView(), i)
                } else if (this is TextView) {
                    styleTab(this, i)
                }
            }
        }
    }

    // Custom tab views are not searched for a title view.
    private fun View.findTextView(): TextView? {
        return null
    }

    fun getCurrentItem(): Int = attachedPager?.currentItem ?: -1

    private fun addImageTab(position: Int, resId: Int) {
        addTab(position, ImageButton(context).apply {
            setImageResource(resId)
        })
    }

    fun addTab(position: Int, tab: View) {
        tab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (tabsForbidden) {
                    return
                }
                if (getCurrentItem() != position) {
                    tabClicked = true
                }
                setCurrentItem(position)
                mTabClickListener?.onClick(v)
            }

        })

        if (mShouldExpand) {
            tab.setPadding(0, 0, 0, 0)
        } else {
            applyTabPadding(tab, position)
        }

        mTabsContainer!!.addView(tab, position, if (mShouldExpand) getExpandedTabLayoutParams() else getDefaultTabLayoutParams())
    }

    private fun addTextTab(position: Int, title: String) {
        val tab = RadioButton(context).apply {
            buttonDrawable = ColorDrawable()
            text = title
            gravity = Gravity.CENTER
            setLines(1)
            includeFontPadding = false
            setBackgroundColor(Color.TRANSPARENT)
            addTab(position, this)
            textTabListener?.onTextTabAdded(this, position, title)
        }
        styleTab(tab, position)
    }

    private fun deselectAllTabs() {
        for (i in 0 until mTabsContainer!!.childCount) {
            (mTabsContainer!!.getChildAt(i) as? ViewGroup)?.let {
                setChildrenSelected(it, false)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(scrollRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode || mTabCount == 0) {
            return
        }
        val height = height
        drawIndicator(canvas, height)
        drawUnderline(canvas, height)
        drawDividers(canvas, height)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        trackPointer(event)
        return super.onInterceptTouchEvent(event)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        try {
            super.onRestoreInstanceState(state.superState)
        } catch (ignored: ClassCastException) {
            // no need to throw it further
        }

        curTabPosition = state.curTabPosition
        requestLayout()
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        return SavedState(superState).apply {
            curTabPosition = this@PagerSlidingTabStrip.curTabPosition
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        tabScrollListeners.forEach { tabScrollListener ->
            tabScrollListener?.onScrollChanged(this, l, t, oldl, oldt)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        trackPointer(event)
        if (MotionEvent.ACTION_MOVE == event.actionMasked) {
            if (!isTouching) {
                return super.onTouchEvent(event)
            }
            val activePointerId = activePointerId
            if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                return super.onTouchEvent(event)
            }

            val pointerIndex = event.findPointerIndex(activePointerId)
            if (pointerIndex >= event.pointerCount || pointerIndex < 0) {
                return super.onTouchEvent(event)
            }
            if (Math.abs(event.getX(pointerIndex) - lastTouchX) > mTouchSlop && !dragStarted) {
                dragStarted = true
                movedListener?.onMoved()
            }
        }
        return super.onTouchEvent(event)
    }

    private fun drawDividers(canvas: Canvas, height: Int) {
        mDividerPaint!!.color = mDividerColor

        for (i in 0 until mTabCount - 1) {
            val tab = mTabsContainer!!.getChildAt(i)
            tab ?: continue
            canvas.drawLine(
                tab.right.toFloat(),
                mDividerPadding.toFloat(),
                tab.right.toFloat(),
                (height - mDividerPadding).toFloat(),
                mDividerPaint!!
            )
        }
    }

    fun drawIndicator(canvas: Canvas, height: Int) {
        if (mIndicatorHeight <= 0) {
            return
        }

        updateIndicatorColor()
        val finalHeight = height - mUnderlineHeight
        val currentTab = mTabsContainer!!.getChildAt(curTabPosition)
        currentTab ?: return
        var currentTabCenterX = getTabCenterX(currentTab, curTabPosition)
        if (currentTabCenterX <= 0) {
            return
        }
        val nextTab = mTabsContainer!!.getChildAt(curTabPosition + 1)
        val nextTabCenterX = if (nextTab != null) {
            getTabCenterX(nextTab, curTabPosition + 1)
        } else {
            currentTabCenterX
        }
        val left: Float
        val right: Float

        when {
            mCurrentPositionOffset <= 0.5f -> {
                left = currentTabCenterX - mIndicatorWidth / 2f
                right = currentTabCenterX + mIndicatorWidth / 2f +
                        (nextTabCenterX - currentTabCenterX) * mCurrentPositionOffset * 2
            }
            else -> {
                right = nextTabCenterX + mIndicatorWidth / 2f
                left = nextTabCenterX - mIndicatorWidth / 2f -
                        (nextTabCenterX - currentTabCenterX) * (1 - mCurrentPositionOffset) * 2
            }
        }
        val differWidth = (mIndicatorHeight / 2f)
        currentTabCenterX = differWidth
        if (enableIndicatorGradient) {
            val indicatorLeft = if(mIndicatorRoundRect) left else left + currentTabCenterX
            val indicatorRight = if(mIndicatorRoundRect) right else right - currentTabCenterX
            mIndicatorPaint!!.shader = LinearGradient(
                indicatorLeft,
                finalHeight - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                indicatorRight,
                finalHeight - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                gradientStartColor,
                mIndicatorGradientEndColor,
                Shader.TileMode.MIRROR
            )
        } else {
            mIndicatorPaint!!.shader = null
        }
        if(mIndicatorRoundRect) {
            mIndicatorPaint!!.apply {
                style = Paint.Style.FILL
                strokeCap = Paint.Cap.BUTT
                strokeWidth = 1f
            }
            val rect = RectF()
            rect.let {
                it.left = left
                it.right = right
                it.bottom = (currentTab.bottom - mIndicatorBottomPadding).toFloat()
                it.top = (it.bottom - mIndicatorHeight)
            }
            try {
                canvas.drawRoundRect(rect, mIndicatorRoundRadius.toFloat(), mIndicatorRoundRadius.toFloat(), mIndicatorPaint!!);
            } catch(e: IllegalArgumentException) { }
        } else {
            canvas.drawLine(
                left + currentTabCenterX,
                finalHeight - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                right - currentTabCenterX,
                finalHeight - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                mIndicatorPaint!!
            )
        }
    }

    private fun drawUnderline(canvas: Canvas, height: Int) {
        if (mUnderlineHeight > 0) {
            mUnderlinePaint!!.color = mUnderlineColor
            canvas.drawLine(
                0f,
                height - mUnderlineHeight / 2f,
                mTabsContainer!!.width.toFloat(),
                height - mUnderlineHeight / 2f,
                mUnderlinePaint!!
            )
        }
    }

    fun setAllCaps(textAllCaps: Boolean) {
        if (this.tabTextAllCaps != textAllCaps) {
            this.tabTextAllCaps = textAllCaps
            invalidate()
        }
    }

    fun setTextAllCaps(textAllCaps: Boolean) {
        this.tabTextAllCaps = textAllCaps
    }

    fun setBoldTypeface(position: Int) {
        if (boldTabPosition < 0)
            return

        mTabsContainer!!.getChildAt(boldTabPosition).let {
            (it as? TextView)?.setTypeface(mTabTypeface, mTabTypefaceStyle)
        }

        mTabsContainer!!.getChildAt(position).let {
            (it as? TextView)?.setTypeface(mTabTypeface, Typeface.BOLD)
        }

        boldTabPosition = position
    }

    fun setCurrentItem(position: Int) {
        attachedPager?.setCurrentItem(position, false)
    }

    fun getDividerColor(): Int {
        return mDividerColor
    }

    fun setDividerColor(dividerColor: Int) {
        if (this.mDividerColor != dividerColor) {
            this.mDividerColor = dividerColor
            invalidate()
        }
    }

    fun setDividerColorResource(resId: Int) {
        setDividerColor(ResourceUtil.getColor(context, resId));
    }

    fun getDividerPadding(): Int {
        return mDividerPadding
    }

    fun setDividerPadding(dividerPadding: Int) {
        if (this.mDividerPadding != dividerPadding) {
            this.mDividerPadding = dividerPadding
            invalidate()
        }
    }

    fun setEnableIndicatorGradientColor(enableIndicatorGradientColor: Boolean) {
        this.enableIndicatorGradient = enableIndicatorGradientColor
    }

    fun setEnableTabGradientColor(enableGradientColor: Boolean) {
        mEnableTabGradientColor = enableGradientColor

        if (!mEnableTabGradientColor) {
            for (i in 0 until mTabsContainer!!.childCount.coerceAtMost(mTabCount)) {
                if (mTabsContainer!!.getChildAt(i) is TextView) {
                    (mTabsContainer!!.getChildAt(i) as TextView).paint.shader = null
                }
            }
            return
        }
        setTextGradientColor(currentSelectedPosition)
    }

    fun getIndicatorBottomPadding(): Int {
        return mIndicatorBottomPadding
    }

    fun setIndicatorBottomPadding(indicatorBottomPadding: Int) {
        if (this.mIndicatorBottomPadding != indicatorBottomPadding) {
            this.mIndicatorBottomPadding = indicatorBottomPadding
            invalidate()
        }
    }

    fun getIndicatorColor(): Int {
        return mIndicatorColor
    }

    fun setIndicatorColor(indicatorColor: Int) {
        if (this.mIndicatorColor != indicatorColor) {
            this.mIndicatorColor = indicatorColor
            invalidate()
        }
    }

    fun setIndicatorColorResource(resId: Int) {
        setIndicatorColor(ResourceUtil.getColor(context, resId))
    }

    fun setIndicatorGradientStartColor(indicatorGradientStartColor: Int) {
        this.gradientStartColor = indicatorGradientStartColor
    }

    fun setIndicatorGradientEndColor(indicatorGradientEndColor: Int) {
        this.mIndicatorGradientEndColor = indicatorGradientEndColor
    }

    fun getIndicatorHeight(): Int {
        return mIndicatorHeight
    }

    fun setIndicatorHeight(indicatorLineHeightPx: Int) {
        if (this.mIndicatorHeight != indicatorLineHeightPx) {
            this.mIndicatorHeight = indicatorLineHeightPx
            if(!mIndicatorRoundRect) mIndicatorPaint!!.strokeWidth = mIndicatorHeight.toFloat()
            invalidate()
        }
    }

    fun getIndicatorRoundRadius(): Int {
        return mIndicatorRoundRadius
    }

    fun setIndicatorRoundRadius(indicatorRoundRadiusPx: Int) {
        if (this.mIndicatorRoundRadius != indicatorRoundRadiusPx) {
            this.mIndicatorRoundRadius = indicatorRoundRadiusPx
            invalidate()
        }
    }

    fun setIndicatorRoundRect(indicatorRoundRect: Boolean) {
        if (this.mIndicatorRoundRect != indicatorRoundRect) {
            this.mIndicatorRoundRect = indicatorRoundRect
            invalidate()
        }
    }

    fun getIndicatorWidth(): Int {
        return mIndicatorWidth
    }

    fun setIndicatorWidth(indicatorWidth: Int) {
        if (this.mIndicatorWidth != indicatorWidth) {
            this.mIndicatorWidth = indicatorWidth
            invalidate()
        }
    }

    fun setOnMovedListener(mOnMovedListener: MovedListener?) {
        movedListener = mOnMovedListener
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        externalPageListener = listener
    }

    fun setSelectTabToCenter(center: Boolean) {
        mToCenter = center
    }

    fun getScrollOffset(): Int {
        return mScrollOffset
    }

    fun setScrollOffset(scrollOffsetPx: Int) {
        if (this.mScrollOffset != scrollOffsetPx) {
            this.mScrollOffset = scrollOffsetPx
            invalidate()
        }
    }

    fun getShouldExpand(): Boolean {
        return mShouldExpand
    }

    fun setShouldExpand(shouldExpand: Boolean) {
        if (this.mShouldExpand != shouldExpand) {
            this.mShouldExpand = shouldExpand
            requestLayout()
        }
    }

    fun getTabBackground(): Int {
        return mTabBackgroundResId
    }

    fun setTabBackground(resId: Int) {
        if (this.mTabBackgroundResId != resId) {
            this.mTabBackgroundResId = resId
            invalidate()
        }
    }

    fun setTabClickListener(tabClickListener: View.OnClickListener?) {
        this.mTabClickListener = tabClickListener
    }

    fun getTabPaddingLeftRight(): Int {
        return mTabPadding
    }

    fun setTabPaddingLeftRight(paddingPx: Int) {
        if (this.mTabPadding != paddingPx) {
            this.mTabPadding = paddingPx
            refreshTabs()
        }
    }

    fun setTabStripForbidden(tabStripForbidden: Boolean) {
        this.tabsForbidden = tabStripForbidden
    }

    fun getTabTextColor(): ColorStateList? {
        return mTabTextColor
    }

    fun setTabTextColor(colorStateList: ColorStateList?) {
        if (this.mTabTextColor != colorStateList) {
            this.mTabTextColor = colorStateList
            refreshTabs()
        }
    }

    fun setTextColorResource(resId: Int) {
        setTabTextColor(ResourceUtil.getColorStateList(context, resId))
    }

    fun setTextGradientColor(position: Int) {
        if (!mEnableTabGradientColor) {
            return
        }
        if (position < 0 || position >= mTabsContainer!!.childCount) {
            return
        }

        mTabsContainer!!.getChildAt(position)?.let {
            val tab = it as? TextView ?: return
            val gradientColors = mTabGradientColorArray.get(position) ?: mDefaultTabGradientColor
            val shader = LinearGradient(0f, 0f, tab.width.toFloat(), 0f, gradientColors, null, Shader.TileMode.CLAMP)
            tab.paint.shader = shader
            it.invalidate()
        }
    }

    fun getTextSize(): Int {
        return mTabTextSize
    }

    fun setTextSize(textSizePx: Int) {
        if (this.mTabTextSize != textSizePx) {
            this.mTabTextSize = textSizePx
            refreshTabs()
        }
    }

    fun getUnderlineColor(): Int {
        return mUnderlineColor
    }

    fun setUnderlineColor(underlineColor: Int) {
        if (this.mUnderlineColor != underlineColor) {
            this.mUnderlineColor = underlineColor
            invalidate()
        }
    }

    fun setUnderlineColorResource(resId: Int) {
        setUnderlineColor(ResourceUtil.getColor(context, resId))
    }

    fun getUnderlineHeight(): Int {
        return mUnderlineHeight
    }

    fun setUnderlineHeight(underlineHeightPx: Int) {
        if (this.mUnderlineHeight != underlineHeightPx) {
            this.mUnderlineHeight = underlineHeightPx
            this.mUnderlinePaint!!.strokeWidth = this.mUnderlineHeight.toFloat()
            invalidate()
        }
    }

    fun getTabsContainer(): LinearLayout? {
        return mTabsContainer
    }

    fun getDefaultTabLayoutParams(): RadioGroup.LayoutParams {
        return RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun getExpandedTabLayoutParams(): RadioGroup.LayoutParams {
        return RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
    }

    fun setViewPager(pager: ViewPager) {
        attachedPager = pager
        if (pager.adapter == null) {
            throw IllegalStateException("ViewPager does not have adapter instance.")
        }

        pager.removeOnPageChangeListener(pageListener)
        pager.addOnPageChangeListener(pageListener)

        populateTabs()
    }

    private fun trackPointer(event: MotionEvent) {
        val action = event.actionMasked
        val actionIndex = event.actionIndex

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                lastTouchX = event.x
                isTouching = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragStarted = false
                isTouching = false
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = event.getPointerId(actionIndex)
                lastTouchX = event.getX(actionIndex)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerId = event.getPointerId(actionIndex)
                if (pointerId == activePointerId) {
                    val newPointerIndex = if (actionIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newPointerIndex)
                    lastTouchX = event.getX(newPointerIndex)
                }
            }
        }
    }

    fun initView(
        context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int
    ) {
        mTabsContainer = RadioGroup(context)
        setFillViewport(true)
        setWillNotDraw(false)

        mTabsContainer!!.orientation = LinearLayout.HORIZONTAL
        mTabsContainer!!.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(mTabsContainer)

        val dm = resources.displayMetrics
        mScrollOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mScrollOffset.toFloat(), dm).toInt()
        mIndicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorHeight.toFloat(), dm).toInt()
        mUnderlineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mUnderlineHeight.toFloat(), dm).toInt()
        mDividerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerPadding.toFloat(), dm).toInt()
        mIndicatorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorWidth.toFloat(), dm).toInt()
        mIndicatorRoundRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorRoundRadius.toFloat(), dm).toInt()
        mTabPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabPadding.toFloat(), dm).toInt()
        mDividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerWidth.toFloat(), dm).toInt()
        mTabTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize.toFloat(), dm).toInt()

        // get system attrs (android:textSize)
        var typedArray = context.obtainStyledAttributes(attrs, ATTRS)
        mTabTextSize = typedArray.getDimensionPixelSize(0, mTabTextSize)
        typedArray.recycle()

        // get custom attrs
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.MusesPagerSlidingTabStrip)
        mIndicatorColor = typedArray.getColor(R.styleable.MusesPagerSlidingTabStrip_pstsIndicatorColor, mIndicatorColor)
        mToCenter = typedArray.getBoolean(R.styleable.MusesPagerSlidingTabStrip_pstsScrollToCenter, mToCenter)
        mUnderlineColor = typedArray.getColor(R.styleable.MusesPagerSlidingTabStrip_pstsUnderlineColor, mUnderlineColor)
        mDividerColor = typedArray.getColor(R.styleable.MusesPagerSlidingTabStrip_pstsDividerColor, mDividerColor)
        mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.MusesPagerSlidingTabStrip_pstsIndicatorHeight, mIndicatorHeight)
        mIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.MusesPagerSlidingTabStrip_pstsIndicatorWidth, mIndicatorWidth)
        mIndicatorRoundRadius = typedArray.getDimensionPixelSize(R.styleable.MusesPagerSlidingTabStrip_pstsIndicatorRadius, mIndicatorRoundRadius)
        mIndicatorRoundRect = typedArray.getBoolean(R.styleable.MusesPagerSlidingTabStrip_pstsIndicatorRect, mIndicatorRoundRect)
        mUnderlineHeight = typedArray.getDimensionPixelSize(R.styleable.MusesPagerSlidingTabStrip_pstsUnderlineHeight, mUnderlineHeight)
        mDividerPadding = typedArray.getDimensionPixelSize(R.styleable.MusesPagerSlidingTabStrip_pstsDividerPadding, mDividerPadding)
        mTabPadding = typedArray.getDimensionPixelSize(R.styleable.MusesPagerSlidingTabStrip_pstsTabPaddingLeftRight, mTabPadding)
        mTabBackgroundResId = typedArray.getResourceId(R.styleable.MusesPagerSlidingTabStrip_pstsTabBackground, mTabBackgroundResId)
        mShouldExpand = typedArray.getBoolean(R.styleable.MusesPagerSlidingTabStrip_pstsShouldExpand, mShouldExpand)
        mScrollOffset = typedArray.getDimensionPixelSize(R.styleable.MusesPagerSlidingTabStrip_pstsScrollOffset, mScrollOffset)
        tabTextAllCaps = typedArray.getBoolean(R.styleable.MusesPagerSlidingTabStrip_pstsTextAllCaps, tabTextAllCaps)
        typedArray.recycle()

        mIndicatorPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = mIndicatorHeight.toFloat()
            strokeCap = Paint.Cap.ROUND
        }
        mUnderlinePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = mUnderlineHeight.toFloat()
            strokeCap = Paint.Cap.BUTT
        }
        mDividerPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = mDividerWidth.toFloat()
        }
    }

    private fun populateTabs() {
        mTabsContainer!!.removeAllViews()
        val adapter = attachedPager!!.adapter ?: return
        mTabCount = adapter.count
        for (i in 0 until mTabCount) {
            val tab = if (useCustomTab) {
                customTabProvider?.createTabView(i)
            } else null

            if (tab != null) {
                addTab(i, tab)
            } else if (adapter is PageIconProvider) {
                addImageTab(i, adapter.getPageIconResId(i))
            } else {
                addTextTab(i, adapter.getPageTitle(i).toString())
            }
        }

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (attachedPager == null) return
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                updateTabSelection()
            }
        })
    }

    fun resetTabColor(position: Int, tab: TextView?) {
        tab ?: return
        val colors = mTabColorArray.get(position) ?: return
        tab.setTextColor(colors)
    }

    fun scrollToTab(position: Int, offset: Int): View? {
        if (mTabCount == 0) {
            return null
        }
        if (screenWidth == 0) {
            screenWidth = resources.displayMetrics.widthPixels
        }
        var x = pendingScroll
        if (x > 0) {
            postDelayed(scrollRunnable, 500)
        } else {
            val tab = mTabsContainer!!.getChildAt(position) ?: return null
            x = tab.left + offset
        }
        if (position > 0 || offset > 0) {
            x -= mScrollOffset
        }
        if (Math.abs(x - mLastScrollX) > DisplayUtils.dpToPx(3f)) {
            mLastScrollX = x
            if (mToCenter) {
                val newTab = mTabsContainer!!.getChildAt(position)
                if (newTab != null) {
                    smoothScrollTo(
                        newTab.left + newTab.measuredWidth / 2 - screenWidth / 2 + left,
                        0
                    )
                    return newTab
                }
                return null
            }
            scrollTo(x, 0)
        }
        return null
    }

    private fun setChildrenSelected(parent: ViewGroup?, isSelected: Boolean) {
        parent ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is TextView) {
                child.isSelected = isSelected
            }
        }
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        // Dispatch to children.
        try {
            super.dispatchRestoreInstanceState(container)
        } catch (e: ClassCastException) {
        }

    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Dispatch to children.
        try {
            super.dispatchSaveInstanceState(container)
        } catch (e: ClassCastException) {
        }

    }

    fun getTabCenterX(currentTab: View, position: Int): Float {
        return this.paddingLeft.toFloat() + (currentTab.left + currentTab.right + currentTab.paddingLeft - currentTab.paddingRight) / 2f
    }

    fun setTextTabAddListener(textTabAddListener: TextTabAddListener?) {
        this.textTabListener = textTabAddListener
    }

    class SavedState : View.BaseSavedState {
        var curTabPosition: Int = 0

        constructor(superState: Parcelable?) : super(superState)

        private constructor(parcel: Parcel) : super(parcel) {
            curTabPosition = parcel.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(curTabPosition)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        private val DEFAULT_STATE_SET = intArrayOf()
        private val ATTRS = intArrayOf(android.R.attr.textSize)

        fun isFloatEqual(valueA: Float, valueB: Float): Boolean {
            return when {
                valueA.isNaN() || valueB.isNaN() -> valueA.isNaN() && valueB.isNaN()
                else -> Math.abs(valueB - valueA) < 1.0E-5f
            }
        }
    }

    private fun updateIndicatorColor() {
        mIndicatorPaint!!.color = mIndicatorColor
    }
}
