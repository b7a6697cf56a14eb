/*
 * Wraps a BannerView row and gives it one pager adapter, built at construction on the banner's own
 * ViewPager.
 */
package app.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.banner.BannerPagerAdapter
import com.iqiyi.ishow.banner.BannerView
import com.iqiyi.ishow.liveroom.R.id as ViewIds

class BannerViewHolder(view: View) : RecyclerView.ViewHolder(
    view
) {
    @JvmField
    val bannerView: BannerView = view.findViewById(ViewIds.bannerView)
    val bannerAdapter: BannerPagerAdapter

    init {
        // The adapter needs the ViewPager it drives, so it is created before setAdapter attaches
        // it.
        val vp: ViewPager = bannerView.getViewPager()
        bannerAdapter = BannerPagerAdapter(vp)
        bannerView.setAdapter(bannerAdapter)
    }
}
