/*
 * Base state for media-selection screens: the picked MediaItems, page parameters, mode flags and
 * d_2 holders for path, message, status and enabled state. Subclasses react through the abstract
 * hooks onItemAdded, onItemsRemoved, onPathChanged and onItemDeselected. When the delay flag is
 * on, onItemSelected accepts one item and then drops further ones for DEFAULT_DELAY_MS.
 * removeMissingItems drops local entries whose files no longer exist, and needsDownscale reports
 * whether any video is larger than its down-sampled size.
 */
package com.iqiyi.muses.ui.selectvideo.base

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.d_2
import androidx.lifecycle.LifecycleObserver
import app.album.ShowLoadingEvent
import app.editor.EditController
import app.ext.SamplingMode
import app.ext.Size2
import app.ext.runOnUiThreadDelayed
import app.ext.calcSampledSize
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.init.PageParam
import java.io.File

abstract class SelectBaseViewModel : ViewModel(), LifecycleObserver {

    companion object {
        /**
         * Length in milliseconds of the window during which onItemSelected drops further
         * selections.
         */
        private const val DEFAULT_DELAY_MS = 1500L
    }

    /**
     * True while a selection window is open; onItemSelected sets it and the delayed UI-thread
     * callback clears it.
     */
    var isGuardActive = false

    private val pathLiveData = d_2<String>()
    @JvmField val messageLiveData = d_2<String>()
    private val resultLiveData = d_2<Any>()
    @JvmField val statusLiveData = d_2<ShowLoadingEvent>()
    @JvmField val enabledLiveData = d_2<Boolean>()
    private val loadingLiveData = d_2<Boolean>()

    /**
     * 所有子都进行管理
     */
    @JvmField val items: MutableList<MediaItem> = mutableListOf()

    @JvmField var pageParam = PageParam.SelectVideo()

    var isCropping = false

    var isTrimming = false

    var isDelayEnabled = false

    var hasEditorSession = false

    /**
     * 是否正在预览的状态
     */
    var isPreviewing = false

    /**
     * 是否自动选中逻辑
     */
    var isAutoSelect = true

    /**
     * 通过path 查询现有的item
     */
    fun findItemByPath(path: String): MediaItem? {
        // Linear scan that returns the first item whose pathOrThumbnail equals path, or null when
        // nothing matches or the list is empty.
        for (item in items) {
            if (item.pathOrThumbnail == path) {
                return item
            }
        }
        return null
    }

    open fun onIntent(intent: Intent) {

    }

    /**
     * Add media item for play
     */
    open fun onItemSelected(item: MediaItem) {
        if (isDelayEnabledFlag()) {
            // Only the first item in a window gets added: two taps 200 ms apart add just the first
            // one, and taps are accepted again once the callback clears the guard.
            if (!isGuardActive) {
                isGuardActive = true
                runOnUiThreadDelayed(DEFAULT_DELAY_MS) {
                    isGuardActive = false
                }

                onItemAdded(item)
            }
        } else {
            onItemAdded(item)
        }
    }

    abstract fun onItemAdded(item: MediaItem)

    /**
     * Remove missing media item for play
     */
    fun removeMissingItems() {
        val deleteItems = mutableListOf<MediaItem>()
        items.forEach {
            // Only local media are checked against the file system; all other items are kept.
            if (it.isLocalMedia()) {
                val file = File(it.path)
                if (!file.exists()) {
                    deleteItems.add(it)
                }
            }
        }

        if (deleteItems.size > 0) {
            items.removeAll(deleteItems)
        }

        // Called even when nothing was removed, so subclasses can receive a count of 0.
        onItemsRemoved(deleteItems.size)
    }

    abstract fun onItemsRemoved(removedSize: Int)

    abstract fun onPathChanged(path: String)

    abstract fun onItemDeselected(item: MediaItem)

    /**
     * 是否需要对视频进行 scale-down 过滤
     */
    fun needsDownscale(): Boolean {
        items.forEach {
            if (it.isVideo()) {
                // The !! throws if the project config for this path can't be loaded.
                val videoInfo = EditController.loadProjectConfig(it.path)!!.videoSize

                val videoSize = Size2(videoInfo.width, videoInfo.height)
                val videoSize2 = calcSampledSize(videoSize.width, videoSize.height, SamplingMode.SAMPLING_DOWN)
                // Returns true as soon as either dimension would shrink under down-sampling, which
                // stops the scan at the first such video.
                if (videoSize.width > videoSize2.videoSize.width || videoSize.height > videoSize2.videoSize.height) {
                    return true;
                }
            }
        }

        return false;
    }

    fun copyItems(): List<MediaItem> {
        val copyResult = mutableListOf<MediaItem>()

        items.forEach {
            // Builds a new list holding the clone of each item, in the same order.
            copyResult.add(it.clone())
        }

        return copyResult
    }

    fun getPathLiveData(): d_2<String> {
        return pathLiveData
    }

    fun getEnabledLiveData(): d_2<Boolean> {
        return enabledLiveData
    }

    fun getMessageLiveData(): d_2<String> {
        return messageLiveData
    }

    fun getPageParam(): PageParam.SelectVideo {
        return pageParam
    }

    fun setPageParam(pageParam: PageParam.SelectVideo) {
        this.pageParam = pageParam
    }

    fun getItems(): List<MediaItem> {
        return items
    }

    open fun isDelayEnabledFlag(): Boolean {
        return isDelayEnabled
    }

    open fun isPreviewingFlag(): Boolean {
        return isPreviewing
    }

    fun getStatusLiveData(): d_2<ShowLoadingEvent> {
        return statusLiveData
    }

    fun getDefaultCount(): Int {
        return 0
    }

    fun isTrimmingFlag(): Boolean {
        return isTrimming
    }

    fun isCroppingFlag(): Boolean {
        return isCropping
    }

    open fun hasEditorSession(): Boolean {
        return hasEditorSession
    }

    fun isMultiSelectFlag(): Boolean {
        return false
    }
}
