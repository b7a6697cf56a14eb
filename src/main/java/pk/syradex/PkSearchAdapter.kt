/*
 * Shows PK anchor search results as a flat list of SearchResult rows, where each row's type picks
 * its layout and holder. setAnchorList fills the list with titled sections for recent PK anchors
 * and live anchors. setSingleAnchor fills it with one result or a not-found row. Both setters
 * replace the whole list and redraw every row. Item holders receive the listener passed to the
 * constructor.
 */
package pk.syradex

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorListInfo
import com.iqiyi.ishow.liveroom.R

class PkSearchAdapter(val listener: PkAnchorListener? = null) : RecyclerView.Adapter<SearchBaseHolder>() {

    /**
     * View type codes; onCreateViewHolder and getItemViewType both depend on these matching
     * SearchResult.type.
     */
    private var titleType = 0
    private val itemType = 1
    private val noDataType = 2
    private val unFoundType = 3

    /**
     * Starts with a single no-data row before either setter runs.
     */
    private val items = mutableListOf<SearchResult>(SearchResult(noDataType, null))

    /**
     * Any type other than title, item or not-found, including noDataType, gets the no-data layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchBaseHolder {
        return when (viewType) {
            titleType ->
                SearchTitleHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.vh_pk_search_title, parent, false)
                )
            itemType ->
                PkAnchorViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.vh_pk_search_item, parent, false)
                ).also {
                    it.setListener(listener)
                }
            unFoundType ->
                SearchBaseHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.vh_pk_search_un_found, parent, false)
                )
            else ->
                SearchBaseHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.vh_pk_search_no_data, parent, false)
                )
        }
    }

    override fun onBindViewHolder(holder: SearchBaseHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    fun setAnchorList(infoList: PkAnchorListInfo) {
        items.clear()

        // Null and empty lists are treated alike; the single no-data row appears only when both
        // lists are missing.
        if (infoList.recentPkAnchors.isNullOrEmpty() && infoList.livingAnchors.isNullOrEmpty()) {
            items.add(SearchResult(noDataType, null))
        } else {
            // Example: two recent anchors and no live ones give three rows: the recent title, then
            // the two anchors.
            infoList.recentPkAnchors?.let {
                if (it.isNotEmpty()) {
                    items.add(SearchResult(titleType, "最近PK过"))
                    for (item in it) {
                        items.add(SearchResult(itemType, item))
                    }
                }
            }

            infoList.livingAnchors?.let {
                if (it.isNotEmpty()) {
                    items.add(SearchResult(titleType, "正在直播"))
                    for (item in it) {
                        items.add(SearchResult(itemType, item))
                    }
                }
            }
        }

        // The whole list was rebuilt, so every row is redrawn.
        notifyDataSetChanged()
    }

    fun setSingleAnchor(info: PkAnchorInfo?) {
        items.clear()
        // An anchor without a roomId counts as not found; the not-found row carries an empty
        // string as its data.
        if (info != null && !TextUtils.isEmpty(info.roomId)) {
            items.add(SearchResult(itemType, info))
        } else {
            items.add(SearchResult(unFoundType, ""))
        }
        notifyDataSetChanged()
    }

}
