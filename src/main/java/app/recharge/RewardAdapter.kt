/*
 * Feeds a RecyclerView with reward cards: one card per ItemInfo followed by a single trailing card
 * for RandomDesc. setData flattens the page into list, tagging each ItemData with view type 0 or
 * 1. It also builds detailPics, the detail pictures in the same order, which every holder receives
 * along with the fragment manager. getItemViewType reads the tag so onCreateViewHolder inflates
 * the matching holder and onBindViewHolder can cast the payload. setData and setListener must both
 * run before any bind, because the fragment manager and listener are lateinit.
 */
package app.recharge

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ItemData
import com.iqiyi.ishow.beans.RechargeData
import com.iqiyi.ishow.liveroom.R

class RewardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var listener: () -> Unit
    lateinit var itemList:List<RechargeData.ItemInfo>
    private val list = ArrayList<ItemData>()
    private val detailPics = ArrayList<String>()
    private lateinit var childFragmentManager: FragmentManager
    var fromType = 0
    /**
     * True only when the page has exactly six items; passed to the random card holder.
     */
    var isFullGrid = false
    lateinit var randomDesc:RechargeData.RandomDesc

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if (holder is RechargeItemViewHolder) {
            if (item.viewType == 0) {
                val info = item.payload as RechargeData.ItemInfo
                holder.setSourceType(fromType)
                holder.bindData(info, detailPics, childFragmentManager)
                holder.setListener {
                    listener.invoke()
                }
            }
        } else if (holder is RandomItemViewHolder) {
            if (item.viewType == 1) {
                val info = item.payload as RechargeData.RandomDesc
                holder.setSourceTypeAndFull(fromType, isFullGrid)
                holder.bindData(info, detailPics, childFragmentManager)
                holder.setListener {
                    listener.invoke()
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any type other than 0 gets the random card holder.
        if (viewType == 0) {
            val view =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_reward_new, viewGroup, false)
            holder = RechargeItemViewHolder(view)
        } else {
            val view =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_reward_random, viewGroup, false)
            holder = RandomItemViewHolder(view)
        }
        return holder
    }

    fun setData(
            data: RechargeData.PageInfo?,
            randomData: RechargeData.RandomDesc?,
            childFragmentManager: FragmentManager
    ) {
        // Appends without clearing list or detailPics, so a second call adds to the existing
        // entries.
        this.childFragmentManager = childFragmentManager
        // Both data and randomData are required: a null for either throws here or at the
        // randomData assignment.
        itemList = data?.itemList!!
        if (itemList.size == 6) {
            isFullGrid = true
        }
        randomDesc = randomData!!
        // With six items, list ends with seven entries: positions 0 to 5 have type 0, position 6
        // has type 1, and detailPics holds seven pictures in the same order.
        for (i in 0 until data.itemList.size) {
            detailPics.add(data.itemList[i].detailPic)
            val newData = ItemData()
            newData.viewType = 0
            newData.payload = data.itemList[i]
            list.add(newData)
        }

        val randomDesc = ItemData()
        randomDesc.viewType = 1
        randomDesc.payload = randomData

        list.add(randomDesc)
        // This picture comes from data.randomDesc, not from the randomData payload added above.
        detailPics.add(data.randomDesc.detailPic)
    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].viewType
    }
    fun setFrom(isFrom: Int) {
        fromType = isFrom
    }

    companion object
}
