/*
 * A horizontal strip that shows the selected items and lets the user reorder them by long-press
 * drag. When an item is dragged across several slots, the move is broken into a chain of adjacent
 * one-step moves, and each step is reported to OnItemMovedListener. A listener can therefore apply
 * the moves with neighbour swaps. The adapter is supplied from outside through setAdapter, and
 * refresh rebinds everything after the selection changes.
 */
package com.iqiyi.muses.ui.selectvideo.selectlocal

import muses.selectlocal.SelectedVideoAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.view.FixedLinearLayoutManager
import app.ext.runOnUiThreadDelayed
import kotlinx.android.synthetic.main.select_video_local_down_layout.view.*
import app.view2.setVisible

class SelectedVideoLocalDownView : ConstraintLayout {
    var onSelectedMovedListener: OnItemMovedListener? = null
    /**
     * Declared before the constructors, so this property is initialized before initView runs
     * setupRecyclerView, which attaches it.
     */
    private val itemTouchHelper = ItemTouchHelper(object :
        ItemTouchHelper.Callback() {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            // Moving from 1 to 3 reports (1,2) then (2,3). Moving from 3 to 1 reports (3,2) then
            // (2,1). Equal positions report nothing but still notify the adapter.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    dispatchItemMoved(i, i + 1)
                }
            } else if (fromPosition >= toPosition + 1) {
                for (i in fromPosition downTo toPosition + 1) {
                    dispatchItemMoved(i, i - 1)
                }
            }
            // Only the adapter's view is moved here; the listener owns the order of the data.
            recyclerView.adapter?.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        override fun onSwiped(
            viewHolder: RecyclerView.ViewHolder,
            direction: Int
        ) {
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val flag1 = 12
            val flag2 = 0
            return makeMovementFlags(flag1, flag2)
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

    })


    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    fun setupRecyclerView() {
        val layoutManager: LinearLayoutManager =
            FixedLinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // The helper supplies drag handling to this list, and onMove above feeds the listener.
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun initView(context: Context?) {
        // Inflation must come first, because the synthetic view references used below are looked
        // up inside the inflated layout.
        inflate(context, R.layout.select_video_local_down_layout, this)
        setupRecyclerView()
        // Setting any click listener makes this view clickable, so taps on the strip are consumed
        // and do not reach views beneath it.
        setOnClickListener(NoOpClickListener)
        sv_help.setOnClickListener(DurationHelpListener(context))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh(isAdd: Boolean) {
        recyclerView.adapter?.notifyDataSetChanged()
        if (isAdd && recyclerView.adapter != null) {
            this.runOnUiThreadDelayed(400L) {
                recyclerView?.smoothScrollToPosition(
                    recyclerView.adapter!!.itemCount
                )
            }
        }
    }

    fun setTipVisible(show: Boolean) {
        select_video_tip.visibility = if (show) VISIBLE else GONE
    }

    fun dispatchItemMoved(fromPosition: Int, toPosition: Int) {
        // Does nothing if no listener is set.
        onSelectedMovedListener?.onItemMoved(fromPosition, toPosition)
    }

    fun setEditEnabled(enable: Boolean) {
        go_edit?.setVisible(enable)
    }

    fun setAdapter(adapter: SelectedVideoAdapter) {
        recyclerView.adapter = adapter
    }

    interface OnItemMovedListener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
    }

    companion object

}
