/*
 * Lays out a list of picture models either as one large tile or as a two- or three-column grid of
 * reusable tiles, and reports taps and deletions to a callback. dataList holds the order: addItem,
 * setData and delete taps change it and then call refreshLayout, and drag moves in the grid
 * reorder it in place. refreshLayout picks the mode and column count, then updateGridItems binds
 * one tile per item, reusing existing or recycled children and hiding extra ones. A PicAdapter may
 * take over the layout of any non-empty list.
 */
package com.iqiyi.ishow.calritec.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import com.iqiyi.ishow.beans.calritec.NinePicModel
import com.iqiyi.ishow.liveroom.R
import app.widget.DensityUtils
import java.util.LinkedList

/**
 * <p>
 * description：九宫格
 * </p>
 */
class NinePicLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    companion object {
        private const val DEFAULT_IMG_SIZE = 100F
        private const val DEFAULT_ITEM_SPACING = 6F
        const val DEFAULT_IMAGE_CORNER = 4F

        /**
         * Used as whole values: showFlag is compared with ==, so only an exact
         * SHOW_FLAG_SINGLE_LARGE turns on the single large tile.
         */
        const val SHOW_FLAG_ONLY_ONE = 1 shl 0
        const val SHOW_FLAG_SINGLE_LARGE = 1 shl 1

    }

    /**
     * The position comes from the tapped view's current child index rather than its tag, so it
     * follows drag moves. The large tile always maps to 0, and indexes outside dataList are
     * ignored.
     */
    private val itemClickListener = OnClickListener { v ->

        val position = if (v === largePicView) 0 else gridLayout.indexOfChild(v)
        if (position in 0 until dataList.size) {
            photoClickCallback?.onItemClick(
                position,
                dataList[position]
            )
        }

    }

    private val deleteClickListener = OnClickListener { v ->
        val position =
            if (v === largePicView.getDelIconIV()) 0 else gridLayout.indexOfChild(v.parent as View)


        // A grid delete icon is resolved through its parent tile's index. After removal the item
        // goes to the callback and the layout rebuilds, so deleting the last item hides the whole
        // view.
        if (position in 0 until dataList.size) {
            val model = dataList.removeAt(position)
            photoClickCallback?.onItemDelete(model)
            refreshLayout()
        }

    }

    /**
     * initAttrs replaces this during construction, and its attribute default is
     * SHOW_FLAG_SINGLE_LARGE.
     */
    var showFlag = SHOW_FLAG_ONLY_ONE

    /**
     * 容器
     */
    val gridLayout: DragGridLayout by lazy { DragGridLayout(context) }

    /**
     * 单图模式
     */
    val largePicView: NineImageView by lazy { NineImageView(context) }

    /**
     * 九宫格间距
     */
    private var itemSpacing = 0

    /**
     * 九宫格图片大小
     */
    var imageSize = 0

    /**
     * 图片圆角
     */
    private var itemCorner = 0F

    var photoClickCallback: PhotoClickCallback? = null

    var picAdapter: PicAdapter? = null

    init {
        initAttrs(attrs, defStyle)
        initChildViews()
    }

    fun initAttrs(attrs: AttributeSet?, defStyleAttr: Int) {
        context.obtainStyledAttributes(attrs, R.styleable.NinePicLayout).run {
            setItemSpacing(
                getDimension(
                    R.styleable.NinePicLayout_npl_itemSpacing,
                    DensityUtils.dp2px(context, DEFAULT_ITEM_SPACING).toFloat()
                ).toInt()
            )
            // Side length in pixels of each square grid tile, and the base of the grid width
            // worked out in refreshLayout.
            imageSize = getDimension(
                R.styleable.NinePicLayout_npl_itemSize,
                DensityUtils.dp2px(context, DEFAULT_IMG_SIZE).toFloat()
            ).toInt()
            itemCorner = getDimension(
                R.styleable.NinePicLayout_npl_itemCorner,
                DensityUtils.dp2px(context, DEFAULT_IMAGE_CORNER).toFloat()
            )
            showFlag = getInt(R.styleable.NinePicLayout_np_showFlag, SHOW_FLAG_SINGLE_LARGE)
            recycle()
        }
    }

    /**
     * Also sets the large tile's left margin to half the spacing, but only when it already has
     * FrameLayout params.
     */
    private fun setItemSpacing(itemSpacing: Int) {
        this.itemSpacing = itemSpacing
        (largePicView.layoutParams as? LayoutParams)?.leftMargin = this.itemSpacing / 2

    }

    /**
     * Starts the grid at three columns. Each drag move is copied to dataList as a remove and an
     * insert, so moving 0 to 2 turns [A, B, C] into [B, C, A]. A move with an out-of-range
     * position leaves the list unchanged.
     */
    fun setupDragListener() {
        gridLayout.setColumnCount(3)
        gridLayout.dragChangeListener = object : DragGridLayout.DragChangeListener {
            override fun onItemMoved(draggableView: View, fromPos: Int, toPos: Int) {
                if (fromPos !in 0 until dataList.size || toPos !in 0 until dataList.size) {
                    return
                }
                val model = dataList.removeAt(fromPos)
                dataList.add(toPos, model)
            }
        }
    }

    fun setupLargePicView() {
        // The large tile always stands for item 0, so its tags are fixed. It starts hidden until
        // refreshLayout chooses single mode.
        largePicView.setTag(0)
        largePicView.setCorner(itemCorner)
        largePicView.getDelIconIV()?.tag = 0
        largePicView.visibility = GONE
        largePicView.setOnClickListener(itemClickListener)
        largePicView.getDelIconIV()?.setOnClickListener(deleteClickListener)

    }

    fun initChildViews() {
        addView(largePicView)
        addView(gridLayout)
        setupLargePicView()
        setupDragListener()
    }

    private val recycledViews = LinkedList<NineImageView>()
    /**
     * Detaches every grid child into recycledViews with fresh wrap-content params, so that
     * updateGridItems can add them again under the new column count.
     */
    fun recycleChildViews() {
        val childCount = gridLayout.childCount
        for (index in 0 until childCount) {
            val view = gridLayout.getChildAt(index) as NineImageView
            view.layoutParams = GridLayout.LayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            recycledViews.offer(view)
        }
        gridLayout.removeAllViews()
    }

    /**
     * An out-of-range toPos appends: with 3 items, toPos 7 or -1 inserts at 3. A null item changes
     * nothing and only refreshes when refresh is true.
     */
    fun addItem(newItem: NinePicModel?, toPos: Int, refresh: Boolean) {
        if (newItem != null) {
            var position = toPos
            if (position >= dataList.size || position < 0) {
                position = dataList.size
            }
            dataList.add(position, newItem)
        }
        if (refresh) {
            refreshLayout()
        }
    }

    /**
     * With isSetReset false the new list is appended to the current items. A null list always
     * clears, and the layout is always refreshed.
     */
    fun setData(
        newList: List<NinePicModel>?,
        isSetReset: Boolean = true
    ) {

        if (newList != null) {
            if (isSetReset) {
                dataList.clear()
            }
            dataList.addAll(newList)
        } else {
            dataList.clear()
        }
        refreshLayout()
    }

    /**
     * Returns the backing list itself, so edits made through it are not shown until something
     * calls refreshLayout.
     */
    fun getItems(): ArrayList<NinePicModel> {
        return dataList
    }

    fun getItem(pos: Int): NinePicModel? {
        if (pos in 0 until dataList.size) {
            return dataList[pos]
        }
        return null
    }

    private val dataList = ArrayList<NinePicModel>()

    /**
     * For each item, a missing child is taken from recycledViews or newly created, and existing
     * children are rebound in place. Params, tags and listeners are reset on every pass. Children
     * beyond the list are hidden rather than removed, so later refreshes can reuse them.
     */
    fun updateGridItems() {
        val dataSize = dataList.size
        for (index in 0 until dataSize) {
            val model = dataList[index]
            if (gridLayout.getChildAt(index) == null) {
                var newChild = recycledViews.poll()
                if (newChild == null) {
                    newChild = NineImageView(context)
                }
                gridLayout.addDraggableView(newChild)
            }
            gridLayout.setChildDraggable(index, model.draggable)

            val gridItemView = gridLayout.getChildAt(index) as NineImageView
            gridItemView.visibility = VISIBLE
            var layoutParams = gridItemView.layoutParams as GridLayout.LayoutParams?
            if (layoutParams == null) {
                layoutParams = GridLayout.LayoutParams(
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
            // Each side gets half the spacing, so neighbouring tiles sit one full itemSpacing
            // apart.
            layoutParams.width = imageSize
            layoutParams.height = imageSize
            layoutParams.leftMargin = itemSpacing / 2
            layoutParams.rightMargin = itemSpacing / 2
            layoutParams.topMargin = itemSpacing / 2
            layoutParams.bottomMargin = itemSpacing / 2
            gridItemView.layoutParams = layoutParams
            gridItemView.tag = index
            gridItemView.setCorner(itemCorner)
            gridItemView.getDelIconIV()?.tag = index
            gridItemView.bind(model, imageSize, imageSize)
            gridItemView.setOnClickListener(itemClickListener)
            gridItemView.getDelIconIV()?.setOnClickListener(deleteClickListener)
        }

        var i = dataSize
        val size = gridLayout.childCount
        while (i < size) {
            gridLayout.getChildAt(i).visibility = GONE
            i++
        }
    }

    fun refreshLayout() {
        // An empty list hides the whole view and leaves the grid children as they are.
        if (dataList.isEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // When the adapter returns true, none of the built-in mode selection or binding below
        // runs.
        if (picAdapter?.interceptLayout(this, dataList) == true) {
            return
        }
        // Single mode needs both the flag and exactly one item. The large tile is then sized from
        // that model's own width and height.
        val showLarge = showFlag == SHOW_FLAG_SINGLE_LARGE && dataList.size == 1
        if (showLarge) {
            gridLayout.visibility = GONE
            largePicView.visibility = VISIBLE
            largePicView.layoutParams.width = dataList[0].width
            largePicView.layoutParams.height = dataList[0].height
            largePicView.requestLayout()
            largePicView.bind(dataList[0], dataList[0].width, dataList[0].height)
        }

        if (!showLarge) {
            gridLayout.visibility = VISIBLE
            largePicView.visibility = GONE
            val layoutParams = gridLayout.layoutParams
            when (dataList.size) {
                // Two or four items use two columns, giving a 2x1 or 2x2 block. For example,
                // imageSize 300 and itemSpacing 18 give a width of 2*300+18 = 618. A change of
                // column count first recycles the children.
                2, 4 -> {
                    if (gridLayout.columnCount != 2) {
                        recycleChildViews()
                    }
                    //一行显示两张图片
                    gridLayout.setColumnCount(2)
                    layoutParams.width = 2 * imageSize + itemSpacing
                }
                else -> {
                    if (gridLayout.columnCount != 3) {
                        recycleChildViews()
                    }
                    gridLayout.setColumnCount(3)
                    //一行显示三张图片
                    layoutParams.width = 3 * imageSize + 2 * itemSpacing
                }
            }
        }
        // This also runs in single mode, so the hidden grid tiles stay bound to the list.
        updateGridItems()
    }

    interface PhotoClickCallback {
        fun onItemClick(position: Int, item: NinePicModel)
        fun onItemDelete(item: NinePicModel)
    }

    /**
     * interceptLayout is called on every refresh of a non-empty list, and returning true skips the
     * built-in layout.
     */
    abstract class PicAdapter {
        abstract fun interceptLayout(picLayout: NinePicLayout, dataList: List<NinePicModel>): Boolean
    }

}
