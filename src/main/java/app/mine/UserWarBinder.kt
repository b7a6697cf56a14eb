/*
 * Inflates the new banner card layout into a BannerCardViewHolder and forwards each UserWarItem to
 * its bind, which loads the image and sets the tap action.
 */
package app.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binder.BaseRecyclerAdapter
import com.iqiyi.ishow.beans.mine.UserWarItem
import com.iqiyi.ishow.liveroom.R

class UserWarBinder : BaseRecyclerAdapter<UserWarItem, BannerCardViewHolder>() {
    override fun onCreateHolder(inflater: LayoutInflater, parent: ViewGroup): BannerCardViewHolder {
        return BannerCardViewHolder(inflater.inflate(R.layout.item_mine_new_banner, parent, false))
    }

    override fun onBindItem(holder: BannerCardViewHolder, model: UserWarItem) {
        holder.bind(holder, model)
    }
}
