/*
 * Shows the device's local media in a three-column grid with three mutually exclusive tabs:
 * everything in one album, images, and camera items. Every load, paging and album change goes
 * through the shared VideoListViewModel, which must be set through newInstance before the view is
 * built, and its LiveData drives what the adapter and empty state show. A storage-read permission
 * check gates each load. A MediaStore content observer, registered while the view exists, reloads
 * the active tab whenever external media changes.
 */
package selectvideo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.Observer
import app.album.RequestCodes
import app.ext.requestPermission
import app.media.util.PermissionUtils
import app.scroll.LoadMoreScrollListener
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.data.MediaType
import com.iqiyi.muses.ui.selectvideo.videolist.VideoListViewModel
import com.iqiyi.muses.ui.view.FixedGridLayoutManager
import kotlinx.android.synthetic.main.select_video_local_fragment.*

internal class LocalVideoFragment : BaseVideoFragment() {

    // Built in initViews and shared with the RecyclerView, so notify calls made here reach the
    // grid being shown.
    private var adapter: LocalVideoAdapter? = null

    companion object {
        fun newInstance(viewModel: VideoListViewModel) = LocalVideoFragment().apply {
            setViewModel(viewModel)
        }
    }

    override fun getLayoutId() = R.layout.select_video_local_fragment
    // Decides per tab whether another page exists and requests it with the append flag, so results
    // are added after the loaded items rather than replacing them.
    private val scrollListener = object : LoadMoreScrollListener() {
        // Returns true when more items can be loaded for the selected tab, and false if no tab is
        // selected.
        override fun dismissLoading(): Boolean =
            when {
                local_all.isSelected -> viewModel.isCurrentChecked()
                local_photo.isSelected -> viewModel.hasMoreImages
                local_video.isSelected -> viewModel.hasMoreVideos
                else -> false
            }

        override fun onLoadMore(countItem: Int, lastItem: Int) {
            // Loads only when dismissLoading reports more data, so scrolling to the end of the
            // last page asks for nothing.
            if (dismissLoading()) {
                when {
                    local_all.isSelected -> viewModel.loadMediaByFolder(viewModel.currentId, true)
                    local_photo.isSelected -> viewModel.loadMediaItems(true)
                    local_video.isSelected -> viewModel.loadCameraItems(true)
                }
            }
        }
    }

    private lateinit var viewModel: VideoListViewModel

    // initViews must run before observeViewModel and the load, because the observers and the first
    // page result use the adapter it creates.
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        initViews()
        observeViewModel()
        loadOrRequestPermission()
        bindTabClicks()
        registerMediaObserver()
    }

    private fun bindTabClicks() {
        local_all.setOnClickListener {
            if (hasStoragePermission()) {
                // A tap on the tab that is already active opens the album picker. A tap while
                // another tab is active switches back and reloads the remembered album.
                if (local_all.isSelected) {
                    showAlbumsDialog()
                } else {
                    selectAllTab()
                    viewModel.loadMediaByFolder(viewModel.currentId)
                    recycler_view.scrollToPosition(0)
                }
            }
        }
        local_photo.setOnClickListener {
            if (!local_photo.isSelected && hasStoragePermission()) {
                selectPhotoTab()
                viewModel.loadMediaItems()
                recycler_view.scrollToPosition(0)
            }
        }
        local_video.setOnClickListener {
            if (!local_video.isSelected && hasStoragePermission()) {
                selectVideoTab()
                viewModel.loadCameraItems()
                recycler_view.scrollToPosition(0)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        viewModel.pageResult.observe(this, Observer {
            recycler_view.post {
                adapter?.notifyDataSetChanged()
            }
            // The empty layer appears only when a fresh, non-appended page has no data. An empty
            // appended page leaves the items already loaded on screen.
            if (!it.isAppended && !it.hasData) {
                showEmptyState()
            } else {
                hideEmptyState()
            }
        })
        viewModel.folderData.observe(this, Observer {
            // Picking the album that is already current does nothing. Picking a different one
            // renames the tab, stores the bucket id and reloads from the top.
            if (it.bucketId != viewModel.currentId) {
                local_all.text = it.displayName
                viewModel.currentId = it.bucketId
                viewModel.loadMediaByFolder(it.bucketId)
                recycler_view.scrollToPosition(0)
            }
        })
        viewModel.listUpdated.observe(this, Observer {
            // The payload tells the adapter to refresh only the selection state of each item,
            // without a full rebind.
            adapter?.notifyItemRangeChanged(
                0, adapter!!.itemCount, BaseVideoAdapter.Payload("payload_set_select", null)
            )
            // When the camera tile is shown, position 0 is rebound in full as well.
            if (viewModel.showCameraIcon && adapter!!.itemCount > 0) {
                adapter?.notifyItemChanged(0)
            }
        })
        viewModel.selectedCount.observe(this, Observer { position ->
            recycler_view.post {
                // The camera tile takes the first slot, so every media position moves down by one:
                // position 4 scrolls to 5 when the icon is shown.
                recycler_view.scrollToPosition(position + (if (viewModel.showCameraIcon) 1 else 0))
            }
        })
        viewModel.emptyState.observe(this, Observer {
            adapter?.notifyItemRangeChanged(
                0, adapter!!.itemCount, BaseVideoAdapter.Payload("payload_set_select", null)
            )
        })
    }

    private fun initViews() {
        recycler_view.apply {
            layoutManager = FixedGridLayoutManager(requireContext(), 3)
            addOnScrollListener(scrollListener)
            // selectMode and listMode are copied from the view model when the adapter is created.
            this@LocalVideoFragment.adapter = LocalVideoAdapter(viewModel).also { localVideoAdapter ->
                localVideoAdapter.selectMode = viewModel.selectMode
            }
            this@LocalVideoFragment.adapter?.listMode = viewModel.selectType
            adapter = this@LocalVideoFragment.adapter
        }
        layout_photo.visibility = if (viewModel.hasMore) View.VISIBLE else View.GONE
        layout_video.visibility = if (viewModel.isLoading) View.VISIBLE else View.GONE
        selectAllTab()
    }

    private fun loadOrRequestPermission() {
        if (hasStoragePermission()) {
            showVideos()
        } else {
            showEmptyState()
            // If the permission was requested before, the permission prompt is shown instead of
            // asking the system again.
            if (shouldShowPermissionRationale()) {
                showPhotoPermission()
            } else {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    private fun showVideos() {
        recycler_view.visibility = View.VISIBLE
        no_video_layer.visibility = View.GONE
        // The first load uses folder id -1L, not currentId.
        viewModel.loadMediaByFolder(-1L)
    }

    private fun reloadCurrentFilter() {
        // The cache is cleared first, so the reload reads the current media store and not stored
        // pages.
        viewModel.clearCache()
        // Each tab has its own loader. Only the page for the selected tab is reloaded, without the
        // append flag.
        when {
            local_all.isSelected -> viewModel.loadMediaByFolder(viewModel.currentId)
            local_photo.isSelected -> viewModel.loadMediaItems()
            local_video.isSelected -> viewModel.loadCameraItems()
        }
    }

    // Each tab selector sets exactly one tab as selected. The when branches in the scroll listener
    // and reloadCurrentFilter depend on this. It also sets the preview media type and material tag
    // that match the tab.
    private fun selectAllTab() {
        local_all.isSelected = true
        local_photo.isSelected = false
        local_video.isSelected = false
        viewModel.previewMediaType = MediaType.LOCAL_ALL
        viewModel.materialTag = "material_local"
    }

    private fun selectPhotoTab() {
        local_all.isSelected = false
        local_photo.isSelected = true
        local_video.isSelected = false
        viewModel.previewMediaType = MediaType.LOCAL_IMAGE
        viewModel.materialTag = "material_picture"
    }

    private fun selectVideoTab() {
        local_all.isSelected = false
        local_photo.isSelected = false
        local_video.isSelected = true
        viewModel.previewMediaType = MediaType.LOCAL_VIDEO
        viewModel.materialTag = "material_video"
    }

    private fun showAlbumsDialog() {
        if (hasStoragePermission()) {
            AlbumSelectorDialog.newInstance(viewModel).show(
                requireActivity().supportFragmentManager, "MediaAlbumsSelectorDialog"
            )
        }
    }

    private fun showEmptyState() {
        recycler_view.visibility = View.GONE
        no_video_layer.visibility = View.VISIBLE
        // The message depends on the view model's mediaType, not on which tab is selected.
        no_video_tv.text = if (viewModel.mediaType == MediaType.LOCAL_ALL) {
            "你的相册还没有图片和视频哦~"
        } else {
            "你的相册还没有视频哦~"
        }
    }

    private fun hideEmptyState() {
        recycler_view.visibility = View.VISIBLE
        no_video_layer.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        RequestCodes.getFirstCode()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored. Once the permission is granted, the normal load path
        // runs again and goes on to showVideos.
        if (requestCode == PermissionUtils.Permission.READ_EXTERNAL_STORAGE.requestCode()) {
            if (hasStoragePermission()) {
                loadOrRequestPermission()
            } else {
                showPhotoPermission()
            }
        }
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // Without the permission the empty state stays as it is. With it, the list is shown and
        // the selected tab is reloaded from a cleared cache.
        if (hasStoragePermission()) {
            hideEmptyState()
            reloadCurrentFilter()
        }
    }

    private fun setViewModel(vm: VideoListViewModel) {
        this.viewModel = vm
    }

    private fun hasStoragePermission(): Boolean =
        PermissionUtils.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun shouldShowPermissionRationale(): Boolean =
        PermissionUtils.isPermissionRequested(Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterMediaObserver()
    }

    // No handler is given, so onChange may arrive off the main thread. The work is therefore
    // posted to the RecyclerView.
    private val mediaObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            // A null uri becomes the text "null" and is ignored, like any change outside external
            // media.
            if (uri.toString().contains("media/external")) {
                recycler_view.post {
                    // Skips the reload when the view lookup returns null, for example once the
                    // view is gone.
                    if (content_view != null) {
                        reloadCurrentFilter()
                        viewModel.postCaptureTrigger()
                    }
                }
            }
        }
    }

    private fun registerMediaObserver() {
        // With notifyForDescendants set to true, changes reported on item URIs beneath the
        // images and video collections are delivered too.
        requireActivity().contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver
        )
        requireActivity().contentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaObserver
        )
    }

    // One call removes the observer from both URIs it was registered for in registerMediaObserver.
    private fun unregisterMediaObserver() {
        requireActivity().contentResolver.unregisterContentObserver(mediaObserver)
    }
}
