/*
 * Gallery row with a fixed layout, so binding its String item does nothing.
 */
package friendcard

import android.view.ViewGroup
import com.iqiyi.melmetor.R
import ui.list.ListViewHolder

class PhotoGalleryMoreViewHolder(viewGroup: ViewGroup) : ListViewHolder<String>(viewGroup, R.layout.vh_anchor_photo_gallery_more) {
    override fun onBind(item: String?) {
    }
}
