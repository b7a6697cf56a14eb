/*
 * Feeds a grid with picture entries and reports taps back to its owner. setPics replaces the whole
 * backing list and redraws. Position 0 is drawn as the add tile and every other position shows a
 * picture. A tap on any cell passes its position and list entry to the constructor callback.
 */
package app.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.melmetor.R

class PicAdapter(private val selectPicCallback: (position: Int, item: PicItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val picList = mutableListOf<PicItem>()
    var addViewType = 0
    val picViewType = 1

    fun setPics(picList: List<PicItem>) {
        this.picList.clear()
        this.picList.addAll(picList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddItemViewHolder) {
            holder.bind()
        } else if (holder is PicItemViewHolder) {
            holder.bind(picList[position])
        }
        // The add tile also takes up list position 0, so a tap on it still hands picList[0] to the
        // callback.
        holder.itemView.setOnClickListener { selectPicCallback.invoke(position, picList[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_place_holder_list, parent, false)
        // Both view types inflate the same layout; only the holder class differs.
        return if (viewType == picViewType) {
            PicItemViewHolder(view)
        } else {
            AddItemViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return picList.size
    }

    // The first cell is always the "add picture" tile
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            addViewType
        } else {
            picViewType
        }
    }
}
