/*
 * Creates BannerViewHolder rows from the mine banner layout and, on each bind, pushes the
 * BannersItem's list into the row's pager adapter.
 */
package app.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binder.BaseRecyclerAdapter
import com.iqiyi.ishow.beans.card.BannerMapItem
import com.iqiyi.ishow.beans.mine.BannersItem
import com.iqiyi.ishow.liveroom.R

class BannersBinder : BaseRecyclerAdapter<BannersItem, BannerViewHolder>() {
    override fun onBindItem(holder: BannerViewHolder, model: BannersItem) {
        // The cast checks only that items is a List; element types are not verified at this point.
        holder.bannerAdapter.setItems(model.items as List<BannerMapItem?>?)
    }

    override fun onCreateHolder(inflater: LayoutInflater, parent: ViewGroup): BannerViewHolder {
        return BannerViewHolder(inflater.inflate(R.layout.item_mine_banner, parent, false))
    }
}
