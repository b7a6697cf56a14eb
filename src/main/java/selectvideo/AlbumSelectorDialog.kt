/*
 * Shows a full-screen dialog that lists video albums from a VideoListViewModel and hands the
 * picked album back to it. The view model is set only through newInstance and is not stored in
 * arguments; while it is null, the list stays empty and a close tap only dismisses. On view
 * creation the window is stretched and the title bar is pushed below the status bar. Album groups
 * are then observed and a load is started. Tapping an album passes it to the view model and
 * dismisses.
 */
package selectvideo

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.album.Album
import app.ext.loadImage
import app.ext.inflateView
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.selectvideo.videolist.VideoListViewModel
import com.iqiyi.ishow.view.RoundCornerImageView

class AlbumSelectorDialog : DialogFragment() {

    private var viewModel: VideoListViewModel? = null

    fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the platform dimension is absent, so the height falls back
        // to 0 px.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val result = if (id > 0) {
            resources.getDimensionPixelSize(id)
        } else 0
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.NoFloating)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run after the view exists, because applyWindowStyle finds the title bar
        // through requireView.
        applyWindowStyle()
        val list = requireView().findViewById<RecyclerView>(R.id.albumList)
        list.layoutManager = LinearLayoutManager(list.context,  RecyclerView.VERTICAL, false)
        //设置item动画
        list.layoutAnimation = AnimationUtils.loadLayoutAnimation(
            list.context,
            R.anim.albums_layout_animation
        )
        // The click passes the album to folderData.m first, then dismisses with the state-loss
        // variant, so dismissal does not throw after state is saved.
        list.adapter = AlbumAdapter{
            viewModel?.folderData?.m(it)
            dismissAllowingStateLoss()
        }.apply{
            // Seeds the selection with the view model's current folder. If that is null,
            // onBindViewHolder picks the album at position 0.
            selectedAlbum = viewModel?.folderData?.value
        }
        requireView().findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The observer reads videoGroups.value again instead of using its argument. A null value
        // shows an empty list.
        viewModel?.videoGroups?.observe(viewLifecycleOwner, Observer {
            (list.adapter as AlbumAdapter).submitList(viewModel?.videoGroups?.value?: emptyList())
        })
        // Starts the load that fills videoGroups. Results reach the adapter through the observer
        // registered above.
        viewModel?.loadVideoGroups()
    }

    fun applyStatusBarMargin(topLayout: View) {
        val statusBarHeight = getStatusBarHeight()
        val lp = topLayout.layoutParams
        // Only margin-capable params can take the offset, so other param types leave the bar where
        // it is. Reassigning layoutParams makes the view lay out again.
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.topMargin = statusBarHeight
            topLayout.layoutParams = lp
        }
    }

    fun applyWindowStyle() {
        // Does nothing when there is no dialog or window, and then the title bar margin is skipped
        // too.
        dialog?.window?.apply {
            val lp = attributes
            // Match-parent size, a transparent status bar and system-bar drawing let the content
            // reach under the status bar. That is why the title bar gets a top margin equal to the
            // status bar height.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
            statusBarColor = Color.TRANSPARENT
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

            val bar = requireView().findViewById<ConstraintLayout>(R.id.title_bar)
            applyStatusBarMargin(bar)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.select_video_album_selector_dialog,container,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Row diffing comes from Album.factory, so submitList rebinds only rows that changed.
     */
    class AlbumAdapter(val onClick: (Album)->Unit) : ListAdapter<Album, AlbumViewHolder>(Album.factory.diffCallback()) {

        /**
         * Starts as the view model's folder or, when that is null, the first bound album. A click
         * replaces it after onClick has run.
         */
        var selectedAlbum: Album? = null

        override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
            val album = getItem(position)
            holder.itemView.findViewById<TextView>(R.id.albumNameTv).text = album.displayName
            holder.itemView.findViewById<TextView>(R.id.albumCountTv).text = album.count.toString()
            holder.itemView.findViewById<RoundCornerImageView>(R.id.albumCoverIv).loadImage(album.coverUri?:"")
            // Example: with no selection yet, binding position 0 makes that album selected.
            if (position == 0 && selectedAlbum == null) {
                selectedAlbum = album
            }
            // A new listener is attached on every bind and captures the album bound at that
            // position.
            holder.itemView.setOnClickListener {
                onClick(album)
                selectedAlbum = album
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
            return AlbumViewHolder(parent.inflateView(R.layout.select_video_item_album))
        }
    }

    companion object {
        /**
         * This is the only place the view model is supplied. The arguments Bundle stays empty.
         */
        fun newInstance(
            viewModel: VideoListViewModel
        ): AlbumSelectorDialog {
            return AlbumSelectorDialog().apply {
                arguments = Bundle()
                this.viewModel = viewModel
            }
        }
    }
}
