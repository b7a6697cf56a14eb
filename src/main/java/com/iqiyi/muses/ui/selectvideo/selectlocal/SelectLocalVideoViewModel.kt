/*
 * Holds the user's chosen media items and keeps a running total of their durations. Each candidate
 * is checked against a duration cap, a count cap and a video format test before it joins the list.
 * Adds go through canAddItem and then appendSelectedItem, which extends the list and the total
 * together. Removals find the item by path and subtract its duration. Bulk replacement and the
 * removal callback instead recompute the total by summing the list. items, pageParam and the
 * status and message channels come from the base class, and each rejection reason is sent to
 * messageLiveData.
 */
package com.iqiyi.muses.ui.selectvideo.selectlocal

import app.album.ShowLoadingEvent
import androidx.lifecycle.d_2
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.selectvideo.base.SelectBaseViewModel
import app.editor.EditController
import app.log3.Logger2
import java.util.Collections

class SelectLocalVideoViewModel : SelectBaseViewModel() {

    /**
     * Given each item that onItemSelected accepts.
     */
    val latestItem = d_2<MediaItem>()

    val hasSelectedItems = d_2<Boolean>()

    val selectedTotalDuration = d_2<Long>(0L)
    /**
     * Rejects a candidate whose pathOrThumbnail already appears in items, so this path never lists
     * the same file twice.
     */
    override fun onItemAdded(item: MediaItem) {
        if (canAddItem(item)) {
            for (element in items) {
                if (element.pathOrThumbnail == item.pathOrThumbnail) {
                    return
                }
            }
            addItemToSelectedList(item)
        }
    }

    override fun onItemSelected(item: MediaItem) {
        if (canAddItem(item)) {
            statusLiveData.m(ShowLoadingEvent(false, ""))
            items.add(item)
            latestItem.m(item)
        }
    }

    /**
     * Rebuilds the total by summing whatever remains in items rather than subtracting, so it
     * matches the list the base class left behind.
     */
    override fun onItemsRemoved(removedSize: Int) {
        if (removedSize > 0) {
            hasSelectedItems.m(false)
            var totalSize = 0L
            for (element in items) {
                totalSize += element.duration
            }
            selectedTotalDuration.m(totalSize)
        }
    }

    fun appendSelectedItem(item: MediaItem) {
        statusLiveData.m(ShowLoadingEvent(false, ""))
        items.add(item)
        hasSelectedItems.m(true)
        // The running total starts at 0L. Durations are added here and subtracted in
        // removeItemByPath.
        selectedTotalDuration.m(selectedTotalDuration.value?.plus(item.duration))
    }

    fun addItemToSelectedList(item: MediaItem, showLoading: Boolean = true) {
        Logger2.log(
            "muses_video_select",
            "addItemToSelectedList: item=$item"
        )
        appendSelectedItem(item)
    }

    fun canAddItem(item: MediaItem): Boolean {
        Logger2.log("muses_video_select", "onItemAdd: item=" + item)
        // The checks run in the order duration, count, format, and only the first failure is
        // reported. With maxDuration 60000, a total of 50000 and an item of 20000, the sum is
        // 70000, so the item is refused with the message 60 seconds.
        if (item.duration + selectedTotalDuration.value!! > pageParam.maxDuration) {
            messageLiveData.m("总时长不可超过${pageParam.maxDuration / 1000}秒")
            return false
        } else if (items.size + 1 > pageParam.maxNum) {
            messageLiveData.m("最多选择${pageParam.maxNum}个素材")
            return false
        }
        // Only videos must have a loadable project config; other items skip this test.
        if (item.isVideo() && !item.isFormatSupported()) {
            messageLiveData.m("当前视频格式不支持，请重新选择")
            return false
        }
        return true
    }

    fun removeItemByPath(path: String) {
        findItemByPath(path)?.let { item ->
            items.remove(item)
            hasSelectedItems.m(false)
            selectedTotalDuration.m(selectedTotalDuration.value?.minus(item.duration))
        }
    }

    fun setSelectedItems(itemList: List<MediaItem>) {
        Logger2.log("muses_video_select", "addItemToSelectedList: size=" + itemList.size)
        // Identity check: if the caller passes items itself, clearing first would empty the very
        // list that is about to be copied.
        if (items !== itemList) {
            items.clear()
            items.addAll(itemList)
        }
        statusLiveData.m(ShowLoadingEvent(false, ""))
        hasSelectedItems.m(false)
        var totalSize = 0
        for (element in itemList) {
            totalSize += element.duration.toInt()
        }
        selectedTotalDuration.m(totalSize.toLong())
    }

    override fun onPathChanged(path: String) {
        removeItemByPath(path)
    }

    override fun onItemDeselected(item: MediaItem) {
        removeItemByPath(item.pathOrThumbnail)
    }

    /**
     * Both positions must be valid indices into items, or Collections.swap throws. Only the list
     * order changes, and the total is left as it is.
     */
    fun swapItems(fromPosition: Int, toPosition: Int) {
        Collections.swap(items, fromPosition, toPosition)
    }

    /**
     * A missing config counts as unsupported, so canAddItem rejects the video.
     */
    fun MediaItem.isFormatSupported(): Boolean {
        val p = EditController.loadProjectConfig(path)
        return p?.videoSupported ?: false
    }

    companion object
}
