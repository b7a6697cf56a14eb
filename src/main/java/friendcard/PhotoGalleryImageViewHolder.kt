/*
 * Shows one image URL in a gallery row whose root view is a SimpleDraweeView. A null or empty URL
 * leaves the view as it was, including any image from an earlier bind.
 */
package friendcard

import android.text.TextUtils
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R
import image3.ImageHelper
import ui.list.ListViewHolder

class PhotoGalleryImageViewHolder(viewGroup: ViewGroup) : ListViewHolder<String>(viewGroup, R.layout.vh_anchor_photo_gallery_img) {

    private val imageView = itemView as? SimpleDraweeView

    override fun onBind(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        imageView?.let { ImageHelper.displayUrl(it, url) }
    }
}
