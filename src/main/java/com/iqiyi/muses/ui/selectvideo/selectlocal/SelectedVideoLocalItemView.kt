/*
 * Shows one selected media item as a thumbnail and a formatted duration, with close, thumbnail and
 * retry actions. bind stores the item's pathOrThumbnail and wires the click handlers. Each handler
 * reports that path to OnItemActionListener.
 */
package com.iqiyi.muses.ui.selectvideo.selectlocal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.data.MediaItem
import app.ext.formatDuration
import app.ext.loadImage
import kotlinx.android.synthetic.main.select_video_selected_local_item_layout.view.*

class SelectedVideoLocalItemView : ConstraintLayout {
    // The handlers read this field when a click happens, so they always report the item from the
    // latest bind.
    private var pathOrThumbnail = ""
    var onActionClickListener: OnItemActionListener? = null
        private set

    /** The listener is set by a call of this name (muses/selectlocal/SelectedVideoAdapter). */
    fun setOnActionClickListener(listener: OnItemActionListener?) {
        onActionClickListener = listener
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    fun bind(mediaItem: MediaItem) {
        pathOrThumbnail = mediaItem.pathOrThumbnail

        img_thumbnail.loadImage(pathOrThumbnail)
        tv_video_duration.text = mediaItem.duration.formatDuration()

        // Each bind hides both the retry control and the progress indicator, so state from an
        // earlier item does not carry over.
        sv_video_down_retry.visibility = View.GONE
        sv_video_down_progress.visibility = View.GONE
        // Retry swaps the retry control for the progress indicator set to 100 before it notifies
        // the listener.
        sv_video_down_retry.setOnClickListener {
            sv_video_down_retry.visibility = View.GONE
            sv_video_down_progress.visibility = View.VISIBLE
            sv_video_down_progress.progress = 100
            onActionClickListener?.onRetryClick(pathOrThumbnail)
        }

        img_thumbnail.setOnClickListener {
            onActionClickListener?.onThumbnailClick(it, pathOrThumbnail)
        }

        iv_close_btn.setOnClickListener {
            onActionClickListener?.onCloseClick(pathOrThumbnail)
        }
    }

    fun initView(context: Context?) {
        inflate(context, R.layout.select_video_selected_local_item_layout, this)
    }

    interface OnItemActionListener {
        fun onThumbnailClick(view: View, path: String)
        fun onCloseClick(path: String)
        fun onRetryClick(path: String)
    }

    companion object

}
