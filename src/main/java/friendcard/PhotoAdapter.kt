/*
 * Feeds a gallery list with one photo holder per URL, followed by a single trailing holder of the
 * add type that is bound with null. With three URLs, positions 0–2 show photos and position 3 is
 * the trailing item; an empty list yields only that item.
 */
package friendcard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.list.ListViewHolder

class PhotoAdapter(private val photoUrlList: List<String>) : RecyclerView.Adapter<ListViewHolder<String>>() {

    private var photoType = 0
    private val addType = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder<String> {
        return when (viewType) {
            addType -> PhotoGalleryMoreViewHolder(parent)
            photoType -> PhotoGalleryImageViewHolder(parent)
            else -> PhotoGalleryImageViewHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1){
            addType
        }else{
            photoType
        }
    }


    override fun onBindViewHolder(holder: ListViewHolder<String>, position: Int) {
        // A position equal to the list size is the trailing item, so it binds null instead of
        // indexing past the list.
        holder.bind(if (position >= photoUrlList.size) null else photoUrlList[position])
    }

    // One extra trailing item after the photos
    override fun getItemCount(): Int {
        return photoUrlList.size + 1
    }
}
