/*
 * Keeps paged media lists for images, videos and single albums, fetched 100 items at a time
 * through MediaStoreQuery. Each load either reuses its cache for a non-appending request or
 * queries the next page, adds it to the cache, advances the page index and sets the has-more flag.
 * Every load then rewrites the shared displayList through updateDisplayList and resumes with that
 * same list. The query runs on the calling thread before resuming, and reset returns most of the
 * state to its defaults.
 */
package app.album

import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.data.MediaType
import app.info2.AppContextHolder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 抽取媒体数据加载、缓存、分页等逻辑
 */
object MediaRepository {

    /** The object itself, under the name that its callers read. */
    val instance: MediaRepository get() = this

    /**
     * AppContextHolder's context must be set before this object is first touched, or initialization
     * throws.
     */
    private val mediaQuery = MediaStoreQuery(AppContextHolder.getAppContext()!!.contentResolver)

    val imageList = mutableListOf<MediaItem>()
    val videoList = mutableListOf<MediaItem>()
    /**
     * Holds each bucket's loaded pages for the type in cachedAlbumMediaType.
     */
    val cachedAlbumVideoList = hashMapOf<Long, MutableList<MediaItem>>()
    /**
     * Callers of the load methods get this live list, so a later non-appending load clears what
     * they hold.
     */
    val displayList = mutableListOf<MediaItem>()
    val albumHasMore = hashMapOf<Long, Boolean>()
    val albumPageIndex = hashMapOf<Long, Int>()
    var cachedAlbumMediaType: MediaType = MediaType.LOCAL_ALL
    /**
     * Set from the last page only, so it stays true until a query returns an empty page.
     */
    var hasMoreImages = false
    var hasMoreVideos = false
    var imagePageIndex = 0
    var videoPageIndex = 0
    var isAlbumsLoaded = false
    var isDataReady = false
    var displayMode: Int = 1

    /**
     * displayList, cachedAlbumMediaType and albumSortKey keep their values here.
     */
    fun reset() {
        imageList.clear()
        videoList.clear()
        cachedAlbumVideoList.clear()
        albumHasMore.clear()
        albumPageIndex.clear()
        pendingItems.clear()
        pendingVideos.clear()
        pendingImages.clear()
        hasMoreImages = false
        hasMoreVideos = false
        imagePageIndex = 0
        videoPageIndex = 0
        isAlbumsLoaded = false
        orderPrimary = "1"
        orderSecondary = "1"
        startPage = 1
        pageSize = 30
        isDataReady = false
        displayMode = 1
    }

    val pendingImages = mutableListOf<MediaItem>()
    val pendingVideos = mutableListOf<MediaItem>()
    val pendingItems = mutableListOf<MediaItem>()

    var albumSortKey = ""
    var orderPrimary = "1"
    var orderSecondary = "1"

    var startPage = 1
    var pageSize = 30

    /**
     * The result is ordered by Album.compareTo.
     */
    suspend fun loadAlbums(mediaType: MediaType): List<Album> = suspendCoroutine { continuation ->
        continuation.resume(mediaQuery.listBuckets(mediaType).sorted())
    }

    /**
     * First call: page 0 with 100 items sets imagePageIndex to 1 and hasMoreImages true; a later
     * appending call fetches page 1, while a non-appending call reshows imageList without a query.
     */
    suspend fun loadImages(isAppended: Boolean): List<MediaItem> = suspendCoroutine { continuation ->
        if (imageList.isNotEmpty() && !isAppended) {
            updateDisplayList(imageList, isAppended)
        } else {
            // bucket id -1 covers all albums; pages hold 100 items
            val newItems = mediaQuery.queryMediaPage(
                -1L,
                MediaType.LOCAL_IMAGE,
                imagePageIndex,
                100
            )
            imageList.addAll(newItems)
            imagePageIndex++
            hasMoreImages = newItems.size > 0
            updateDisplayList(newItems, isAppended)
        }
        continuation.resume(displayList)
    }

    /**
     * Same paging as loadImages, over videoList, videoPageIndex and hasMoreVideos.
     */
    suspend fun loadVideos(isAppended: Boolean): List<MediaItem> = suspendCoroutine { continuation ->
        if (videoList.isNotEmpty() && !isAppended) {
            updateDisplayList(videoList, isAppended)
        } else {
            // bucket id -1 covers all albums; pages hold 100 items
            val newItems = mediaQuery.queryMediaPage(
                -1L,
                MediaType.LOCAL_VIDEO,
                videoPageIndex,
                100
            )
            videoList.addAll(newItems)
            videoPageIndex++
            hasMoreVideos = newItems.size > 0
            updateDisplayList(newItems, isAppended)
        }
        continuation.resume(displayList)
    }

    /**
     * The cache is reused only for a non-appending call on the same media type with a non-empty
     * entry.
     */
    suspend fun loadAlbumMedia(bucketId: Long, mediaType: MediaType, isAppended: Boolean): List<MediaItem> =
        suspendCoroutine { continuation ->
            if ((cachedAlbumVideoList[bucketId]?.isNotEmpty() == true) && !isAppended && cachedAlbumMediaType == mediaType) {
                updateDisplayList(cachedAlbumVideoList[bucketId]!!, isAppended)
            } else {
                // Switching media type drops every album's cached pages and restarts paging at page 0.
                if (cachedAlbumMediaType != mediaType) {
                    cachedAlbumVideoList.clear()
                    albumPageIndex.clear()
                }
                // This reads cachedAlbumMediaType before the next line updates it; album 7 at
                // stored page 2 queries page 2 and stores 3.
                val currentPageIndex = if (cachedAlbumMediaType != mediaType) 0 else (albumPageIndex[bucketId] ?: 0)
                cachedAlbumMediaType = mediaType
                val newItems = mediaQuery.queryMediaPage(bucketId, mediaType, currentPageIndex, 100)
                // True when the bucket has no entry or an empty list, so the page starts a new
                // list.
                if (cachedAlbumVideoList[bucketId]?.isEmpty() != false) {
                    cachedAlbumVideoList[bucketId] = newItems.toMutableList()
                } else {
                    cachedAlbumVideoList[bucketId]?.addAll(newItems)
                }
                albumPageIndex[bucketId] = currentPageIndex + 1
                val hasMore = newItems.size > 0
                albumHasMore[bucketId] = hasMore
                updateDisplayList(newItems, isAppended)
            }
            continuation.resume(displayList)
        }

    fun updateDisplayList(newItems: List<MediaItem>, isAppended: Boolean) {
        // A fresh load replaces displayList, even with an empty page.
        if (!isAppended) {
            displayList.clear() // Clear list if not appending
        }
        displayList.addAll(newItems)
    }
}
