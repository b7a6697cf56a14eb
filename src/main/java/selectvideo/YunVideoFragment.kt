/*
 * Hosts two tabs in a ViewPager, each a video list fragment sharing the VideoListViewModel passed
 * to newInstance. initView first fills the fragment list, then attaches the pager adapter and tab
 * strip. A posted step then selects the second tab when the view model is editable, else the
 * first.
 */
package selectvideo

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.ui.BaseFragment
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.selectvideo.videolist.VideoListViewModel
import com.iqiyi.muses.ui.view.slidingtab.PagerSlidingTabStrip

class YunVideoFragment : BaseVideoFragment() {

    override fun getLayoutId() = R.layout.select_video_yun_fragment

    private lateinit var viewModel: VideoListViewModel

    companion object YunVideoFragmentFactory {
        /**
         * The view model is stored in a lateinit field, so the fragment must come from here before
         * initView reads it.
         */
        fun newInstance(viewModel: VideoListViewModel): YunVideoFragment {
            val fragment = YunVideoFragment()
            fragment.injectViewModel(viewModel)
            return fragment
        }
    }

    private fun injectViewModel(viewModel: VideoListViewModel) {
        this.viewModel = viewModel
    }

    private var pagerAdapter: TabPagerAdapter? = null

    private val fragments = mutableListOf<BaseFragment>()

    private val tabTitles: ArrayList<String> = arrayListOf("推荐", "我的片段")

    override fun initView(view: View, savedInstanceState: Bundle?) {

        addFragments()
        setupViewPager()

        requireView().findViewById<ViewPager>(R.id.sv_yun_viewpager).post {
            requireView().findViewById<ViewPager>(R.id.sv_yun_viewpager).setCurrentItem(if (viewModel.isEditable) 1 else 0)
        }
    }

    private fun addFragments() {
        // Cleared first so a repeated initView does not add the pages twice. The order matches
        // tabTitles, so VideoListFragment2 sits under the first title.
        fragments.clear()
        fragments.add(VideoListFragment2.newInstance(viewModel))
        fragments.add(VideoListFragment.newInstance(viewModel))
    }

    private fun setupViewPager() {
        pagerAdapter = TabPagerAdapter(requireActivity(), fragments, tabTitles)
        requireView().findViewById<ViewPager>(R.id.sv_yun_viewpager).adapter = pagerAdapter
        requireView().findViewById<PagerSlidingTabStrip>(R.id.sv_yun_tablayout).setViewPager(requireView().findViewById<ViewPager>(R.id.sv_yun_viewpager))
        requireView().findViewById<PagerSlidingTabStrip>(R.id.sv_yun_tablayout).setTextColorResource(R.color.tab_text_color_selector)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
