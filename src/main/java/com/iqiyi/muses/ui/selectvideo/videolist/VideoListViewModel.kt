/*
 * Keeps the state of a media picking list and hands it to the screen through d_2 streams. Loaders
 * run coroutines in the scope of the lifecycle owner passed in, call MediaRepository, and feed
 * each page to applyMediaList. applyMediaList rebuilds mediaItems and sends a LoadDataEvent to
 * pageResult. Selection checks compare pathOrThumbnail against currentItems and blockedPaths, and
 * several read-only flags pass repository state straight through.
 */
package com.iqiyi.muses.ui.selectvideo.videolist

import app.album.Album
import app.album.LoadDataEvent
import app.album.MediaRepository
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.d_2
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.LifecycleObserver
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.data.MediaType
import kotlinx.coroutines.launch
import selectvideo.BaseVideoAdapter

class VideoListViewModel(private val lifecycleOwner: LifecycleOwner) : ViewModel(), LifecycleObserver {
    val folderData = d_2<Album>()
    val pageResult = d_2<LoadDataEvent>()
    val loadingState = d_2<Boolean>()
    val refreshResult = d_2<LoadDataEvent>()
    val appendResult = d_2<LoadDataEvent>()
    val listUpdated = d_2<Boolean>()
    val emptyState = d_2<Boolean>()
    val selectedCount = d_2<Int>()
    val selectEnabled = d_2<Boolean>()
    val previewItem = d_2<MediaItem>()
    val captureItem = d_2<MediaItem>()
    val selectedPath = d_2<String>()
    val captureTrigger = d_2<Boolean>()
    val mediaList = d_2<List<MediaItem>>()
    var showCameraIcon: Boolean = false
    /**
     * This member property takes precedence over the ViewModel extension of the same name, so
     * launched work follows the owner's lifecycle rather than the ViewModel's.
     */
    val viewModelScope: LifecycleCoroutineScope
        get() = lifecycleOwner.lifecycleScope
    private var currentItems: MutableList<MediaItem> = mutableListOf<MediaItem>()
    private var blockedPaths: List<String> = emptyList()

    companion object

    /**
     * The default for showCam is read at call time, so setSelectionVisible affects only later
     * calls that leave it out. For example, 3 items with showCam true give 4 entries with the
     * camera first, and the event is LoadDataEvent(isAppend, true).
     */
    fun applyMediaList(items: List<MediaItem>, isAppend : Boolean = false, showCam: Boolean = showCameraIcon) {
        // An empty page still replaces the list and posts its page event.
        // The list is rebuilt from the repository's display list, which already holds the earlier
        // pages when isAppend is set.
        mediaItems.clear()
        mediaItems.addAll(items)
        if (showCam) {
            // Placeholder entry rendered as the camera shortcut at the head of the list
            mediaItems.add(0, MediaItem().apply {
                mediaType = MediaType.CAMERA_ICON
                duration = -1L
            })
        }
        pageResult.o(LoadDataEvent(isAppend, items.isNotEmpty()))
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show up in
     * isItemSelected.
     */
    fun updateCurrentItems(items: MutableList<MediaItem>) {
        currentItems = items
        listUpdated.m(true)
    }

    /**
     * Each call scans currentItems linearly. An item counts as selected when its pathOrThumbnail
     * appears in either list.
     */
    fun isItemSelected(item: MediaItem): Boolean {
        val selectedByCurrent = currentItems.any {
            it.pathOrThumbnail == item.pathOrThumbnail
        }
        val selectedByBlock = blockedPaths.contains(item.pathOrThumbnail)
        return selectedByCurrent || selectedByBlock
    }

    fun postCaptureTrigger() {
        captureTrigger.m(true)
    }

    fun postCaptureItem(item: MediaItem) {
        captureItem.m(item)
    }

    val mediaItems = mutableListOf<MediaItem>()
    val videoItems = mutableListOf<MediaItem>()
    val folderItems = mutableListOf<MediaItem>()
    val recentItems = mutableListOf<MediaItem>()

    var isLoading = false
        private set
    var hasMore = false
    var isFirstPage = true
    var keyword = ""
    var folderName = ""
    var currentId = -1L
    var isEditable = false

    /**
     * Filters both the album load and the per-folder load. previewMediaType and selectedMediaType
     * are tracked separately.
     */
    var mediaType: MediaType = MediaType.LOCAL_ALL
    var previewMediaType: MediaType = MediaType.LOCAL_ALL
    var selectType: BaseVideoAdapter.ListMode = BaseVideoAdapter.ListMode.MULTIPLE
    var selectMode: BaseVideoAdapter.SelectMode = BaseVideoAdapter.SelectMode.MULTIPLE_SINGLE
    var materialTag : String = "material_local"
    var selectedMediaType: MediaType = MediaType.LOCAL_ALL


    /**
     * The repository result replaces the whole value of videoGroups.
     */
    fun loadVideoGroups() {
        viewModelScope.launch {
            videoGroups.m(MediaRepository.instance.loadAlbums(mediaType))
        }
    }

    fun loadMediaItems(isAppend: Boolean = false) {
        viewModelScope.launch {
            val items = MediaRepository.instance.loadImages(isAppend)
            // The image and video lists always pass false, so the camera entry is never added to
            // them.
            applyMediaList(items, isAppend, false)
        }
    }

    fun loadMediaByFolder(id: Long, isAppend: Boolean = false) {
        viewModelScope.launch {
            val items = MediaRepository.instance.loadAlbumMedia(id, mediaType, isAppend)
            // Leaves showCam unset, so the camera entry here follows showCameraIcon.
            applyMediaList(items, isAppend)
        }
    }

    fun loadCameraItems(isAppend: Boolean = false) {
        viewModelScope.launch {
            val items = MediaRepository.instance.loadVideos(isAppend)
            applyMediaList(items, isAppend, false)
        }
    }

    /**
     * Images and videos load by their own lists; any other type loads the current folder.
     */
    fun loadMediaByType(type: MediaType) {
        when (type) {
            MediaType.LOCAL_IMAGE -> loadMediaItems()
            MediaType.LOCAL_VIDEO -> loadCameraItems()
            else -> loadMediaByFolder(currentId)
        }
    }

    fun isCurrentChecked(): Boolean {
        // Returns false when the map has no entry for currentId.
        return MediaRepository.instance.albumHasMore[currentId] ?: false
    }

    /**
     * True only when both blockedPaths and currentItems have no entries.
     */
    val isListEmpty: Boolean get() = blockedPaths.size + currentItems.size == 0

    val hasMoreImages: Boolean
        get() = MediaRepository.instance.hasMoreImages
    val hasMoreVideos: Boolean
        get() = MediaRepository.instance.hasMoreVideos
    val isDataReady: Boolean
        get() = MediaRepository.instance.isDataReady
    val isAlbumsLoaded: Boolean
        get() = MediaRepository.instance.isAlbumsLoaded

    fun setSelectEnabled(value: Boolean) {
        selectEnabled.m(value)
    }

    /**
     * Starts as an empty list, so readers see a value before loadVideoGroups finishes.
     */
    val videoGroups = d_2<List<Album>>(mutableListOf())

    fun postPreviewItem(item: MediaItem) {
        previewItem.m(item)
    }

    fun clearCache() {
        MediaRepository.instance.reset()
    }

    fun postSelectedPath(path: String) {
        selectedPath.m(path)
    }

    // The screen reads the deselected paths as its title stream; the preview page's result
    // selects or deselects through the same streams as a tap in the list.
    fun getTitleData() = selectedPath

    /**
     * A tap and the preview result share these two streams: selecting goes to captureItem, and
     * deselecting goes to selectedPath.
     */
    fun selectItem(item: MediaItem) = postCaptureItem(item)

    fun unselectItem(path: String) = postSelectedPath(path)

    /**
     * True only for the two YUN types, whether image or video.
     */
    fun isMaterialTabDefault() = selectedMediaType == MediaType.YUN_VIDEO || selectedMediaType == MediaType.YUN_IMAGE

    fun setSelectionVisible(visible: Boolean) {
        showCameraIcon = visible
    }

    // The photo and video tabs of the local list show when these are set.
    fun setSelectAllEnabled(enabled: Boolean) {
        hasMore = enabled
    }

    /**
     * This is the only way outside code can change isLoading, because its setter is private.
     */
    fun setBatchModeEnabled(enabled: Boolean) {
        isLoading = enabled
    }
}
