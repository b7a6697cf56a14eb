/*
 * Feeds a list of image strings to a SpinGallery, one small avatar item per entry.
 */
package app.gallery2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.card.view.SpinGallery
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import kotlin.properties.Delegates

class AvatarAdapter : SpinGallery.GalleryAdapter<AvatarAdapter.AvatarViewHolder>() {

    /**
     * Every assignment, even of the same list, calls notifyChanged so the gallery redraws; null
     * data yields a count of zero.
     */
    var data: List<String>? by Delegates.observable<List<String>?>(null) { _, _, _ ->
        notifyChanged()
    }

    override fun getCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup): AvatarViewHolder {
        return AvatarViewHolder(parent.context, parent)
    }

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        // Loads the string at this position into the holder's avatar view, assuming data is set.
        ImageHelper.displayImage(holder.avatar, data!![position])
    }

    class AvatarViewHolder(itemView: View) : SpinGallery.GalleryViewHolder(itemView) {
        constructor(context: Context, parent: ViewGroup) : this(LayoutInflater.from(context).inflate(R.layout.item_card_avatar_small, parent, false))
        val avatar = itemView.findViewById<SimpleDraweeView>(R.id.img_avatar)
    }
}
