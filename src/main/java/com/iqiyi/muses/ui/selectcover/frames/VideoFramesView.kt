/*
 * Shows frame thumbnails in a horizontal list and turns scrolling into a seek fraction for a
 * SeekListener, and back again through scrollToPercent. The view keeps its own running scroll
 * offset built from scroll deltas. maxScroll, set from the frame count, maps that offset to a
 * fraction from 0 to 1. Side paddings let the first and last frame reach the middle of the screen.
 * setDataList keeps the adapter and maxScroll in step when the list changes.
 */
package com.iqiyi.muses.ui.selectcover.frames

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.getScreenWidth
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.view.FixedLinearLayoutManager
import frame.FrameAdapter
import frame.FrameCallback
import frame.FrameItem
import kotlinx.android.synthetic.main.select_cover_video_frames_view.view.recyclerView

class VideoFramesView : ConstraintLayout {
    /**
     * The sum of all horizontal deltas seen by onScrolled, including those caused by
     * scrollToPercent.
     */
    private var scrollOffset = 0
    /**
     * Kept at least 1 so the fraction in dispatchSeek never divides by zero.
     */
    private var maxScroll = 1
    private val adapter: FrameAdapter
    private val frames: MutableList<FrameItem> = mutableListOf()
    /**
     * Half the screen minus half an item, so an edge item scrolled fully can sit in the center.
     */
    private var edgePadding = context.getScreenWidth() / 2 - FrameAdapter.ITEM_WIDTH / 2
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        private var lastScrollTime: Long = 0
        private val threshold = 200
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                onSeekListener?.onSeekStart()
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                dispatchSeek()
                onSeekListener?.onSeekEnd()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollOffset += dx
            // Throttles seeks during scrolling to one per 200 ms. The idle state sends a final
            // seek, so the last position is never dropped.
            if (System.currentTimeMillis() - lastScrollTime > threshold && dx != 0) {
                dispatchSeek()
                lastScrollTime = System.currentTimeMillis()
            }
        }

        private fun dispatchSeek() {
            // The offset is clamped to 0..maxScroll before dividing: with 10 frames, scrolling 4.5
            // item widths gives 0.5.
            val offset = scrollOffset.coerceAtLeast(0).coerceAtMost(maxScroll)
            onSeekListener?.onSeekProgress(offset.toFloat() / maxScroll.toFloat())
        }
    }
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            when (parent.getChildAdapterPosition(view)) {
                0 -> {
                    outRect.set(edgePadding, 0, 0, 0)
                }
                // With a single frame, position 0 matches the first branch, so that item gets only
                // the left padding.
                frames.size - 1 -> {
                    outRect.set(0, 0, edgePadding, 0)
                }
                else -> {
                    outRect.set(0, 0, 0, 0)
                }
            }
        }
    }

    var onSeekListener: SeekListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The adapter must exist before setupRecyclerView attaches it to the list.
        adapter = FrameAdapter(frames)
        setupRecyclerView(context)
    }

    fun setupRecyclerView(context: Context) {
        inflate(context, R.layout.select_cover_video_frames_view, this)

        val layoutManager = FixedLinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun scrollToPercent(percent: Float) {
        percent.coerceAtMost(1f).let {
            // Posted so the scroll happens after any pending layout. scrollBy moves by the
            // difference from the tracked offset, and the resulting onScrolled call updates
            // scrollOffset.
            post {
                recyclerView?.apply {
                    val to = (maxScroll * percent).toInt()
                    val dx = to - scrollOffset
                    scrollBy(dx, 0)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDataList(list: List<FrameItem>) {
        frames.clear()
        frames.addAll(list)
        adapter.notifyDataSetChanged()
        updateMaxScroll()
    }

    fun notifyFrameChanged(index: Int) {
        recyclerView?.post { adapter.notifyItemChanged(index) }
    }

    fun updateMaxScroll() {
        // The full range is the distance between the first and last item, which is ITEM_WIDTH
        // times (count - 1).
        maxScroll = ((FrameAdapter.ITEM_WIDTH) * (frames.size - 1)).coerceAtLeast(1)
    }

    fun setFrameAction(frameAction: FrameCallback) {
        adapter.listener = frameAction
    }

    interface SeekListener {
        fun onSeekProgress(percent: Float)

        fun onSeekStart()

        fun onSeekEnd()
    }
}
