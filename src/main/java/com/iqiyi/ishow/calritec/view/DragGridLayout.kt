/*
 * Grid layout whose children can be reordered by a long-press drag. Each view added through
 * addDraggableView gets a DragItem at the same position in items, and a long click starts a system
 * drag. When the drag starts, the children's rectangles are captured. Each location event finds
 * the captured rectangle under the pointer, moves the dragged view to that index, moves its items
 * entry with it and notifies dragChangeListener. A LayoutTransition animates the other children as
 * they shift.
 */
package com.iqiyi.ishow.calritec.view

import android.animation.LayoutTransition
import android.content.ClipData
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.DragEvent
import android.view.View
import android.widget.GridLayout
import com.iqiyi.ishow.beans.calritec.DragItem

/**
 * 拖拽排序功能的 GridLayout
 */
class DragGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    GridLayout(context, attrs, defStyleAttr) {
    /**
     * Kept in the same order as the children, so entry i holds whether child i is draggable; views
     * added or removed another way would put it out of step.
     */
    private val items: MutableList<DragItem> = ArrayList()
    private var draggedView: View? = null

    /**
     * Captured once per drag, so the rectangles stay fixed while children move; an index here
     * means a slot, not a view.
     */
    private lateinit var childBounds: Array<Rect?>
    var dragChangeListener: DragChangeListener? = null

    init {
        setupDragListener()
    }

    interface DragChangeListener {
        fun onItemMoved(view: View, oldPos: Int, newPos: Int)
    }

    /**
     * 添加可拖动布局
     */
    fun addDraggableView(view: View?, canDrag: Boolean = true) {
        if (view == null) return
        items.add(DragItem(canDrag))
        // Views that are not draggable get no long-click listener, so they can never start a drag.
        view.setOnLongClickListener(if (canDrag) longClickListener else null)
        addView(view)
    }


    private val longClickListener = OnLongClickListener { v ->
        onDragLongClick(v) }

    private fun onDragLongClick(view: View): Boolean {
        draggedView = view
        val data: ClipData? = null
        val shadowBuilder = DragShadowBuilder(view)
        val localState: Any? = null
        val flags = 0
        // No clip data or local state is passed; the dragged view is tracked through draggedView
        // instead, and it stays disabled until ACTION_DRAG_ENDED.
        view.startDrag(data, shadowBuilder, localState, flags)
        view.setEnabled(false)
        return true
    }

    /**
     * 找到需要拖放到的位置
     */
    fun findDropIndex(event: DragEvent): Int {
        // Before the first drag there are no rectangles, so -1 means no target; slots that are not
        // draggable, missing or hidden are skipped so nothing lands on them.
        if (!::childBounds.isInitialized) return -1
        for (i in childBounds.indices) {
            if (!items[i].draggable) continue
            val childAt = getChildAt(i) ?: continue
            if (childAt.visibility != VISIBLE) continue
            val bounds: Rect = childBounds.get(i) ?: continue
            if (bounds.contains(event.getX().toInt(), event.getY().toInt())) {
                return i
            }
        }
        return -1
    }

    private fun onDragEvent(view: View?, event: DragEvent): Boolean {
        when (event.getAction()) {
            DragEvent.ACTION_DRAG_STARTED -> {
                this.captureChildBounds()
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                draggedView?.run {
                    isEnabled = true
                }
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                val index = findDropIndex(event)
                draggedView?.run {
                    // Nothing moves while the pointer is over the view's own slot. Example:
                    // dragging child 0 over slot 2 removes it, re-adds it at 2, moves items entry
                    // 0 to 2 and reports (0, 2).
                    if (index > -1 && this != getChildAt(index)) {
                        val childIndex = indexOfChild(this)
                        removeView(this)
                        addView(this, index)
                        items.add(index, items.removeAt(childIndex))
                        dragChangeListener?.onItemMoved(this, childIndex, index)
                    }
                }
            }
        }
        // Returning true for every event keeps this layout receiving the rest of the drag's events
        // after ACTION_DRAG_STARTED.
        return true
    }

    /**
     * 设置拖拽监听
     */
    private fun setupDragListener() {
        val transition: LayoutTransition = LayoutTransition()
        setLayoutTransition(transition)
        setOnDragListener { view, event -> this@DragGridLayout.onDragEvent(view, event) }
    }

    /**
     * 捕获布局中View的位置
     */
    private fun captureChildBounds() {
        childBounds = arrayOfNulls(childCount)
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            childBounds[i] = Rect(childAt.left, childAt.top, childAt.right, childAt.bottom)
        }
    }

    /**
     * 设置子View是否可拖拽
     *
     * @param index     需要设置的View index
     * @param draggable true - 可拖动 false - 不可拖动
     */
    fun setChildDraggable(index: Int, draggable: Boolean) {
        // An out-of-range index yields no child, and nothing changes.
        val childView = getChildAt(index)
        if (childView != null) {
            childView.setOnLongClickListener(if (draggable) longClickListener else null)
            items[index].draggable = draggable

        }
    }

    override fun removeAllViews() {
        super.removeAllViews()
        items.clear()
    }
}
