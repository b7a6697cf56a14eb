/*
 * Holds one banner image for a UserWarItem card and loads the item's banner URL into it on bind.
 * On tap, it serializes the banner's action with Gson and passes the JSON to the action router
 * with the row's context.
 */
package app.mine

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.iqiyi.ishow.beans.mine.UserWarItem
import com.iqiyi.ishow.liveroom.R.id as ViewIds
import app.action.ActionRouter
import app.base2.ActionViewHolder
import image3.ImageHelper

class BannerCardViewHolder(view: View) : ActionViewHolder<UserWarItem>(view) {
    val bannerImage: SimpleDraweeView

    init {
        bannerImage = view.findViewById(ViewIds.sdv_banner)
    }

    fun bind(holder: BannerCardViewHolder, model: UserWarItem) {
        ImageHelper.displayUrl(holder.bannerImage, model.banner?.img)
        // The listener captures this bind's model, so a recycled holder that is bound again
        // dispatches the new item's action.
        bannerImage.setOnClickListener(View.OnClickListener { view -> onBannerClick(this@BannerCardViewHolder, model, view) })
    }

    private fun onBannerClick(holder: BannerCardViewHolder, model: UserWarItem, view: View) {
        // If banner or its action is null, Gson produces the text null, and that is still passed
        // to the router.
        ActionRouter.getInstance().handleActionJson(holder.itemView.context, Gson().toJson(model.banner?.action))
    }
}
