/*
 * Lets the user browse device media in a three-column grid, choosing a VideoListViewModel load
 * path by mediaType: LOCAL_IMAGE uses loadMediaItems, LOCAL_VIDEO uses loadCameraItems, and any
 * other type loads by folder. initView builds the recycler view and adapter before the observers
 * that dereference the adapter. It then checks permission, which may start the first load, and
 * registers the content observer that onDestroyView removes. The view model's pageResult,
 * listUpdated, emptyState and selectedCount streams drive adapter notifications, empty-layer
 * visibility and scrolling.
 */
package localmedia

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.d_2
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.album.RequestCodes
import app.ext.requestPermission
import app.media.util.PermissionUtils
import app.scroll.LoadMoreScrollListener
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.data.MediaType
import com.iqiyi.muses.ui.selectvideo.videolist.VideoListViewModel
import com.iqiyi.muses.ui.view.FixedGridLayoutManager
import selectvideo.BaseVideoAdapter
import selectvideo.BaseVideoFragment
import selectvideo.LocalVideoAdapter

/**
 * Grid of local images and videos. It shows an empty layer without storage read permission and
 * reloads when the images or video MediaStore collection changes.
 */
class LocalMediaFragment : BaseVideoFragment() {

    companion object

    /**
     * Null until initRecyclerView runs, and the listUpdated and emptyState observers read its item
     * count through adapter!!, so they throw if they fire before that.
     */
    var adapter: LocalVideoAdapter? = null
    /**
     * Receives each item from captureItem for the host to observe.
     */
    val mediaItemLiveData = d_2<MediaItem>()

    private val layoutRes: Int = R.layout.common_local_media_fragment

    override fun getLayoutId(): Int = layoutRes

    /**
     * Built directly with this fragment, so each new fragment instance starts with its own view
     * model state.
     */
    val viewModel = VideoListViewModel(this)

    /**
     * Picks the load path in refreshList and the more-check in loadMoreListener; set it before
     * initView for it to govern the first load.
     */
    var mediaType: MediaType = MediaType.LOCAL_ALL

    /**
     * Copied into the adapter once in initRecyclerView, so a later change here does not reach the
     * adapter.
     */
    private var selectMode = BaseVideoAdapter.SelectMode.SINGLE

    /**
     * Without permission the empty layer is shown first. If PermissionUtils reports the permission
     * was requested before, showPhotoPermission runs; otherwise a system request is made and its
     * answer arrives in onRequestPermissionsResult.
     */
    private fun checkStoragePermission() {
        if (hasReadPermission()) {
            refreshList()
        } else {
            showEmptyView()
            if (shouldShowPermissionRationale()) {
                showPhotoPermission()
            } else {
                this.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .layoutManager = FixedGridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addOnScrollListener(loadMoreListener)
        adapter = LocalVideoAdapter(viewModel).also {
            it.selectMode = selectMode
            it.listMode = BaseVideoAdapter.ListMode.SINGLE
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .adapter = adapter
    }

    /**
     * Shows the list before loading; the pageResult observer swaps in the empty layer again if the
     * result has no data. requireView throws if called while the fragment has no view.
     */
    fun refreshList() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.no_video_layer)
            .visibility = View.GONE
        // Every type except LOCAL_IMAGE and LOCAL_VIDEO, LOCAL_ALL included, loads the current
        // folder.
        when (mediaType) {
            MediaType.LOCAL_IMAGE -> {
                loadImages()
            }

            MediaType.LOCAL_VIDEO -> {
                loadVideos()
            }

            else -> {
                loadAllMedia()
            }
        }
    }

    /**
     * Used by the content observer: clears the view model cache, then reloads with the current
     * mediaType.
     */
    private fun reloadMedia() {
        viewModel.clearCache()
        refreshList()
    }

    private fun loadAllMedia() {
        // Each loader sets previewMediaType before loading and a per-type materialTag after:
        // material_local, material_picture or material_video.
        viewModel.previewMediaType = MediaType.LOCAL_ALL
        viewModel.loadMediaByFolder(viewModel.currentId)
        viewModel.materialTag = "material_local"
    }


    private fun loadImages() {
        viewModel.previewMediaType = MediaType.LOCAL_IMAGE
        viewModel.loadMediaItems()
        viewModel.materialTag = "material_picture"
    }

    private fun loadVideos() {
        viewModel.previewMediaType = MediaType.LOCAL_VIDEO
        viewModel.loadCameraItems()
        viewModel.materialTag = "material_video"
    }


    /**
     * The message depends on viewModel.mediaType, not this fragment's mediaType: LOCAL_ALL names
     * images and videos, any other type only videos.
     */
    private fun showEmptyView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .visibility = View.GONE
        requireView().findViewById<View>(R.id.no_video_layer)
            .visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.no_video_tv)
            .text =
            if (viewModel.mediaType == MediaType.LOCAL_ALL) "你的相册还没有图片和视频哦~"
            else "你的相册还没有视频哦~"
    }

    private fun hideEmptyView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.no_video_layer)
            .visibility = View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        // Every page result rebinds all rows, with the notify posted to the recycler view's
        // message queue rather than run inside the callback.
        viewModel.pageResult.observe(viewLifecycleOwner, Observer { event ->
            requireView().findViewById<RecyclerView>(R.id.recycler_view)
                .post { adapter?.notifyDataSetChanged() }

            // An appended page counts as non-empty even without data, so loading more does not
            // blank a list already shown.
            if (event.isAppended || event.hasData) {
                hideEmptyView()
            } else {
                showEmptyView()
            }
        })

        // Only a different bucket triggers work: currentId is updated, that folder loads and the
        // list scrolls to the top; picking the current folder again does nothing.
        viewModel.folderData.observe(viewLifecycleOwner, Observer { folder ->
            if (folder.bucketId != viewModel.currentId) {
                viewModel.currentId = folder.bucketId
                viewModel.loadMediaByFolder(folder.bucketId)
                requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        })

        // Rebinds all rows with the payload_set_select payload, so the adapter's payload bind path
        // handles the selection change.
        viewModel.listUpdated.observe(viewLifecycleOwner, Observer { updated ->
            adapter?.notifyItemRangeChanged(
                0,
                adapter!!.itemCount,
                BaseVideoAdapter.Payload(
                    "payload_set_select",
                    null
                )
            )
            // With the camera icon shown, the first row is refreshed again without a payload.
            if (viewModel.showCameraIcon && adapter!!.itemCount > 0) {
                adapter?.notifyItemChanged(0)
            }
        })

        // Scrolls to the position equal to the selected count, one further when the camera icon
        // holds the first row; for example, 4 selected with the icon shown scrolls to position 5.
        viewModel.selectedCount.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<RecyclerView>(R.id.recycler_view)
                .post {
                    requireView().findViewById<RecyclerView>(R.id.recycler_view)
                        .scrollToPosition(it + if (viewModel.showCameraIcon) 1 else 0)
                }
        })


        // Same select-payload rebind as listUpdated, without the camera row refresh.
        viewModel.emptyState.observe(viewLifecycleOwner, Observer {
            adapter?.notifyItemRangeChanged(
                0,
                adapter!!.itemCount,
                BaseVideoAdapter.Payload(
                    "payload_set_select",
                    null
                )
            )
        })

        viewModel.captureItem.observe(viewLifecycleOwner, Observer { item ->
            mediaItemLiveData.m(item)
        })
    }

    /**
     * The content observer is registered even without permission, so a later media change still
     * calls reloadMedia, which shows the list.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        observeViewModel()
        checkStoragePermission()
        registerMediaObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        RequestCodes.CODE_FIRST
    }

    /**
     * Pairs with registerMediaObserver in initView; once the view is gone, tasks the observer
     * already posted find no content view and skip the reload.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterMediaObserver()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the storage request code is handled: a grant loads the list, and a denial shows the
        // permission prompt while the empty layer from checkStoragePermission stays.
        if (requestCode == PermissionUtils.Permission.READ_EXTERNAL_STORAGE.requestCode()) {
            if (hasReadPermission()) {
                refreshList()
            } else {
                showPhotoPermission()
            }
        }
    }

    /**
     * On each resume the list reloads only when permission is held; without it the current view
     * state is kept.
     */
    override fun onResumeRefresh() {
        super.onResumeRefresh()
        if (hasReadPermission()) {
            refreshList()
        }
    }

    /**
     * Created with a null Handler, so onChange runs on a binder thread; the reload is therefore
     * posted to the recycler view to run on the main thread.
     */
    private val mediaObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            // A null uri becomes the string "null", which lacks media/external, so such changes
            // are ignored; if the view is gone, nothing is posted.
            uri.toString().let { u ->
                if (u.contains("media/external")) {
                    view?.findViewById<RecyclerView>(R.id.recycler_view)?.post(object : Runnable {
                        override fun run() {
                            // The view may already be gone when the posted task runs
                            if (view?.findViewById<ConstraintLayout>(R.id.content_view) != null) {
                                reloadMedia()
                                viewModel.postCaptureTrigger()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * One observer object covers both collections, so the single unregisterContentObserver call in
     * unregisterMediaObserver removes both registrations.
     */
    private fun registerMediaObserver() {
        // notifyForDescendants is true, so changes to item URIs under the images and video
        // collections arrive as well.
        requireActivity().contentResolver.registerContentObserver(
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
            mediaObserver
        )
        requireActivity().contentResolver.registerContentObserver(
            android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
            mediaObserver
        )
    }

    private fun unregisterMediaObserver() {
        requireActivity().contentResolver.unregisterContentObserver(mediaObserver)
    }


    private fun hasReadPermission() = PermissionUtils.hasPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun shouldShowPermissionRationale() =
        PermissionUtils.isPermissionRequested(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * dismissLoading tells whether another page may load: the has-more flags for images and
     * videos, isCurrentChecked for LOCAL_ALL, and false for any other type.
     */
    private val loadMoreListener =
        object : LoadMoreScrollListener() {
            override fun dismissLoading(): Boolean {
                return when (mediaType) {
                    MediaType.LOCAL_IMAGE -> {
                        viewModel.hasMoreImages
                    }

                    MediaType.LOCAL_VIDEO -> {
                        viewModel.hasMoreVideos
                    }

                    MediaType.LOCAL_ALL -> {
                        viewModel.isCurrentChecked()
                    }

                    else -> {
                        false
                    }
                }
            }

            // countItem and lastItem are not read. Because dismissLoading is false for other
            // types, the else branch runs only for LOCAL_ALL, appending the current folder's next
            // page.
            override fun onLoadMore(countItem: Int, lastItem: Int) {
                if (dismissLoading()) {
                    when (mediaType) {
                        MediaType.LOCAL_VIDEO -> {
                            viewModel.loadCameraItems(true)
                        }

                        MediaType.LOCAL_IMAGE -> {
                            viewModel.loadMediaItems(true)
                        }

                        else -> {
                            viewModel.loadMediaByFolder(viewModel.currentId, true)
                        }
                    }
                }

            }
        }


}
