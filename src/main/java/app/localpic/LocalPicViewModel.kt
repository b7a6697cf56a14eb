/*
 * Holds a list of local pictures, a selection within it and a numeric mode, and exposes them
 * through picListData and modeData. loadPicList must run first. It fills picItems once, either
 * from the JSON saved under key_local_pic_list or with a lone placeholder, and the other methods
 * then edit that same list in place. The picture in use is not stored here but in the shared
 * ImageTextureLoader.path, so hasCurrentPic and every mode choice read state that other code can
 * also change.
 */
package app.localpic

import androidx.lifecycle.d_2
import androidx.lifecycle.k_2
import app.notify.AppHelper
import app.picker.ImageTextureLoader
import app.picker.PicItem
import app.util4.AppUtils
import com.google.gson.reflect.TypeToken
import device.util.PreferenceStore

class LocalPicViewModel : k_2() {
    val picListData = d_2<List<PicItem>>()
    val modeData = d_2<Int>()

    val picItems = mutableListOf<PicItem>()

    fun loadPicList() {
        // Storage is read only while the list is empty, so later calls reuse the in-memory list
        // and keep any edits made to it.
        if (picItems.isEmpty()) {
            val s = PreferenceStore.getInstance(AppHelper.context).getString("key_local_pic_list")
            // Gson gives null for a null string, which the isNullOrEmpty check below covers. A
            // saved list already carries the placeholder at index 0, because clearSelection writes
            // out the whole list.
            val itemList = AppUtils.gson.fromJson<MutableList<PicItem>>(s, PicListType().type)
            picItems.clear()
            if (itemList.isNullOrEmpty()) {
                // An empty list still keeps one placeholder item at the head
                picItems.add(PicItem(null, false))
            } else {
                picItems.addAll(itemList)
            }
        }

        if (hasCurrentPic()) {
            picItems.forEach { item ->
                if (item.filePath == getCurrentPicKey()) {
                    item.selected = true
                }
            }
        }
        picListData.m(picItems)
        // Example: the placeholder plus two pictures with a path set gives 3, the same list with
        // no path gives 2, and the placeholder alone gives 0.
        modeData.m(
            if (picItems.size == 1) 0 else {
                if (hasCurrentPic()) 3 else 2
            }
        )
    }

    fun getCurrentPicKey(): String? {
        return ImageTextureLoader.path
    }

    fun setCurrentPicKey(key: String?) {
        ImageTextureLoader.path = key
    }

    fun hasCurrentPic(): Boolean {
        return getCurrentPicKey() != null
    }

    fun getSelectedItem(): PicItem? {
        // Because forEach is inline, this return leaves getSelectedItem itself with the first
        // selected item.
        picItems.forEach {
            if (it.selected) {
                return it
            }
        }
        return null
    }

    fun clearSelection() {
        picItems.forEach { item ->
            item.selected = false
        }
        modeData.o(0)
        // Within this class, this is the only place the list is written back to storage.
        PreferenceStore.getInstance(AppHelper.context)
            .putString("key_local_pic_list", AppUtils.gson.toJson(picItems))
    }

    fun selectItem(item: PicItem) {
        picItems.forEach { mItem ->
            mItem.selected = false
        }
        item.selected = true
        picListData.m(picItems)
        modeData.m(if (item.filePath == getCurrentPicKey()) 3 else 2)
    }

    fun applyItemUse(item: PicItem?, use: Boolean) {
        // With use false, the shared path is set to null even if it pointed at a different item.
        if (item?.filePath == null) return
        setCurrentPicKey(if (use) item.filePath else null)
        val mode = if (use) 3 else 2
        modeData.m(mode)
    }

    override fun w() {
        super.w()
        ImageTextureLoader.release()
    }

    fun addPicItem(item: PicItem) {
        // At most 12 entries; the oldest one is dropped first
        if (picItems.size >= 12) {
            // Example: with 12 items the last is removed, leaving 11, and the insert below brings
            // the count back to 12.
            picItems.removeAt(picItems.size - 1)
        }
        // New items go right after the placeholder at index 0
        if (picItems.size == 1) {
            picItems.add(item)
        } else {
            picItems.add(1, item)
        }
        picListData.m(picItems)
    }

    fun removeSelectedItem() {
        val item = getSelectedItem()
        if (item != null) {
            picItems.remove(item)
            picListData.m(picItems)
            // The mode becomes 1 whatever the remaining list holds. Nothing changes when no item
            // is selected.
            modeData.m(1)
        }
    }

    /**
     * Subclassing TypeToken keeps the generic element type at runtime, so Gson builds PicItem
     * objects instead of maps.
     */
    class PicListType : TypeToken<List<PicItem?>?>()

    companion object
}
