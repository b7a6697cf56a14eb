/*
 * Shows three list pages in a ViewPager with a tab indicator above it. findViews first gives the
 * pager an adapter backed by NewbieTabProvider. It then sizes the indicator's tabs and binds the
 * indicator to the pager, which must already have its adapter by then.
 */
package com.iqiyi.ishow.mine.chathost

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import android.view.View
import app.base2.BaseFragment
import app.chat.price.NewbieListFragment
import app.chat.price.QiyuanListFragment
import app.widget.DensityUtils
import app.fragment.pager.FragmentPagerAdapterImpl
import app.fragment.pager.FragmentPagerSource
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator

class DiscoverNewbieFragment : BaseFragment(){

    private var viewPager: ViewPager? = null
    private var tabIndicator: HomeLiveTabIndicator? = null
    override fun findViews(view: View) {
        super.findViews(view)
        viewPager = view.findViewById(R.id.vp_newbie)
        viewPager?.apply {
            adapter = FragmentPagerAdapterImpl(childFragmentManager, NewbieTabProvider())
        }

        tabIndicator = view.findViewById<HomeLiveTabIndicator>(R.id.indicator)
            ?.apply {
            // Each of the three tabs gets a third of the screen width left after 88dp: on a 1080px
            // screen at density 3, (1080 - 264) / 3 = 272px per tab.
            this.setTabWidth((DensityUtils.screenWidth(requireContext()) - DensityUtils.dpToPx(requireContext(),  88f)) / 3)
                this.setTitleSize(16)
                this.setViewPager(getViewPager())
        }
    }

    override fun contentLayoutId(): Int {
        return R.layout.fragment_discover_newbie
    }

    fun getViewPager() : ViewPager? {
        return viewPager
    }


    class NewbieTabProvider : FragmentPagerSource {
        /**
         * Position 0 and any out-of-range position give the create(1) list, 1 gives create(2) and
         * 2 gives the other list. The titles below follow the same order, and getCount keeps
         * positions to 0..2.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                1 -> NewbieListFragment.create(2)
                2 -> QiyuanListFragment.create()
                else -> NewbieListFragment.create(1)

            }
        }

        override fun getPageTitle(position: Int): String {
            return when (position) {
                1 -> "在线"
                2 -> "奇缘"
                else -> "新人"
            }
        }

        override fun getCount(): Int {
            return 3
        }
    }

    companion object {
        fun create(): DiscoverNewbieFragment {
            return DiscoverNewbieFragment()
        }
    }
}
