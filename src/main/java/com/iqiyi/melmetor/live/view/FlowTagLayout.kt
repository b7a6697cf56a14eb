/*
 * Lays out category tags in a flow layout and reuses LiveTagView children across setData calls.
 * Existing children are rewritten, missing ones are created with the shared click listener, and
 * extra ones are hidden but not removed. The selection is held as an index into itemList, reset to
 * -1 by each setData. setSelectedItem marks tags by cateId.
 */
package com.iqiyi.melmetor.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import device.util.PreferenceStore
import com.iqiyi.melmetor.live.preview.view.FlowLayout
import com.iqiyi.melmetor.model.LiveCatetory
import live.ui.TagClickListener

class FlowTagLayout(context: Context, attrs: AttributeSet?) : FlowLayout(context, attrs) {
    val itemList = ArrayList<LiveCatetory.Category>()
    private val clickListener = TagClickListener(this)
    /**
     * -1 means no selection, and selectedItem returns null for any index outside itemList.
     */
    var selectedPos = -1
    val selectedItem get() = if (selectedPos in 0 until itemList.size) itemList[selectedPos] else null

    init {
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
    }

    private fun createTagView(label: String): LiveTagView {
        val view = LiveTagView(context)
        view.text = label
        view.visibility = View.VISIBLE
        view.isSelected = false
        return view
    }

    /**
     * For example, with 5 children and 3 items, children 0–2 are rewritten and 3–4 are set to
     * GONE. With 7 items, all 5 are rewritten and 2 are added. Reused children keep the listener
     * set when they were created.
     */
    fun setData(dataList: List<LiveCatetory.Category>?) {
        itemList.clear()
        dataList?.let { itemList.addAll(it) }

        // 更新已创建的 View
        val existViewCount = childCount.coerceAtMost(itemList.size)
        for (index in 0 until existViewCount) {
            (getChildAt(index) as LiveTagView).apply {
                text = itemList[index].cateName
                visibility = View.VISIBLE
                isSelected = false
                data = itemList[index]
            }
        }

        when {
            itemList.size > childCount -> { // 新创建的 View 数量不够
                for (index in childCount until itemList.size) {
                    val txt = itemList[index].cateName
                    val tView = createTagView(txt)
                    tView.data = itemList[index]
                    tView.setOnClickListener(clickListener)
                    addView(tView)
                }
            }
            itemList.size < childCount -> { // 现有数据量小于之前创建的 View 数量
                for (index in itemList.size until childCount) {
                    getChildAt(index).visibility = View.GONE
                }
            }
        }
        selectedPos = -1
    }

    /**
     * Other children keep their selected state, so call this after setData. If several items share
     * the id, each matching tag is selected and selectedPos ends on the last one.
     */
    fun setSelectedItem(selectedId: String) {
        for (index in itemList.indices) {
            if (selectedId == itemList[index].cateId) {
                if (index < childCount) {
                    selectedPos = index
                    getChildAt(index).isSelected = true
                }
            }
        }
    }

    /**
     * Reads the stored id under a fixed key again on every access.
     */
    val historySelectId: String?
        get() {
        return PreferenceStore.getInstance(context)
            .getString("KEY_SELECTED_ID")
    }
}
