/*
 * Hosts a two-page pager for starting a PK from a parent fragment that implements PkLiveView: page
 * 0 is a search page and page 1 a RandomPkDialog, with a tab indicator, a back button and a pop-up
 * menu that opens rule and rank dialogs. findViews must run first, because it resolves the
 * listener that both pages receive and routes every click to onClick. The search page calls back
 * through SearchHost to hide the keyboard, resize the pager and toggle the parent's panel. The
 * random page reports through onHideChanged to hide or show the toolbar's children.
 */
package pk.peldetra

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import app.base2.BaseFragment
import com.iqiyi.ishow.beans.multiPlayer.PkRequestInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator
import app.widget.DensityUtils
import app.pelnevel.result.PkLiveView
import app.fragment.pager.FragmentPagerAdapterImpl
import app.fragment.pager.FragmentPagerSource
import pk.peldetra.RandomPkDialog.OnHideChangedListener

class PkLaunchDialog : BaseFragment(), View.OnClickListener, PkSearchFragment.SearchHost, OnHideChangedListener {

    /**
     * Null unless the parent fragment implements PkLiveView; every call to the parent goes through
     * it with a safe call, so with any other parent those calls do nothing.
     */
    var listener: PkLiveView? = null
        private set
    var viewPager: ViewPager? = null
        private set
    private var tabIndicator: HomeLiveTabIndicator? = null
    private var toolbarContainer: FrameLayout? = null
    private var moreIcon: View? = null
    private var floatMenu: View? = null
    private var ruleView: View? = null
    private var rankView: View? = null
    /**
     * Index of the page shown first: 0 for the search page, 1 for the random page; set through
     * create before the view is built.
     */
    var defaultTab = 0
    var requestInfo: PkRequestInfo? = null
    var showBackButton = true

    /**
     * Lazy, so it captures listener only at first use; the adapter first asks for it after
     * findViews has assigned listener, and any position other than 1 returns this same instance.
     */
    val pkFragment by lazy { PkSearchFragment(listener) }

    override fun findViews(view: View) {
        listener = parentFragment as? PkLiveView
        moreIcon = view.findViewById(R.id.iv_more)
        floatMenu = view.findViewById(R.id.fl_menu_float)
        ruleView = view.findViewById(R.id.tv_rule)
        rankView = view.findViewById(R.id.tv_rank)
        toolbarContainer = view.findViewById(R.id.fl_toolbar)
        viewPager = view.findViewById<ViewPager>(R.id.vp)?.apply {
            adapter = FragmentPagerAdapterImpl(childFragmentManager, object : FragmentPagerSource {
                override fun getCount(): Int = 2

                override fun getItem(position: Int): Fragment {
                    if (position == 1) {
                        // The flag is true only when the dialog was opened on the random tab.
                        return RandomPkDialog.create(defaultTab == 1, listener, requestInfo)
                    }
                    return pkFragment
                }

                override fun getPageTitle(position: Int): String {
                    return if (position == 1) {
                        "随机PK"
                    } else {
                        "指定PK"
                    }
                }
            })
        }
        tabIndicator = view.findViewById<HomeLiveTabIndicator>(R.id.indicator_pk)?.apply {
            // Each tab takes half of the screen width left after 88 dp; e.g. on a 1080 px screen
            // where dp2px turns 88 into 264, each tab is (1080 - 264) / 2 = 408 px.
            setTabWidth((DensityUtils.getScreenWidth(requireContext()) - DensityUtils.dp2px(requireContext(), 88f)) / 2)
            setTitleSize(16)
            setViewPager(viewPager)
            // Set after setViewPager, so the indicator and the pager start on the same page.
            setCurrentItem(defaultTab)
        }
        view.findViewById<View>(R.id.iv_back)?.apply {
            if (!showBackButton) {
                visibility = View.GONE
            }
            setOnClickListener(this@PkLaunchDialog)
        }
        moreIcon?.setOnClickListener(this)
        floatMenu?.setOnClickListener(this)
        ruleView?.setOnClickListener(this)
        rankView?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                listener?.onPkFinished()
            }
            // Once shown, the menu stays open until the overlay is tapped, a menu entry is chosen
            // or the search collapses.
            R.id.iv_more -> {
                floatMenu?.visibility = View.VISIBLE
            }
            R.id.fl_menu_float -> {
                floatMenu?.visibility = View.GONE
            }
            // Both dialogs attach to the child fragment manager, so they follow this fragment's
            // lifecycle.
            R.id.tv_rule -> {
                floatMenu?.visibility = View.GONE
                val dialog = MultiPkRuleDialog.create()
                dialog.showDialog(childFragmentManager)
            }
            R.id.tv_rank -> {
                floatMenu?.visibility = View.GONE
                val dialog = CrossPkRankDialog.newInstance()
                dialog.showRuleDialog(childFragmentManager)
            }
        }
    }

    override fun getChildManager(): DialogFragment? {
        return listener?.getPkFragment()
    }

    /**
     * INVISIBLE rather than GONE keeps each child's space, so the toolbar keeps its height and the
     * pager below does not shift when the random page hides it.
     */
    override fun onHideChanged(hide: Boolean) {
        toolbarContainer?.let {
            for (i in 0 until it.childCount) {
                it.getChildAt(i)?.visibility = if (hide) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    /**
     * Hides the keyboard opened for the search page's input, using that page's window token.
     */
    override fun onSelectionDone() {
        (mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(pkFragment.getSearchWindowToken(), 0)
    }

    /**
     * Called with false while the search is collapsed: the menu closes, the more icon and the tabs
     * stop taking taps, the pager shrinks from 345 dp to 55 dp and the parent's PK panel is shown;
     * true reverses each step, although an open menu is left as it is.
     */
    override fun setSearchVisible(visible: Boolean) {
        if (visible.not() && floatMenu?.visibility == View.VISIBLE) {
            floatMenu?.visibility = View.GONE
        }
        moreIcon?.isClickable = visible
        tabIndicator?.clickEnabled = visible
        viewPager?.layoutParams?.apply {
            height = if (visible) DensityUtils.dp2px(mContext, 345f) else DensityUtils.dp2px(mContext, 55f)
        }
        listener?.setPkPanelVisible(visible.not())
    }

    override fun contentLayoutId(): Int = R.layout.fragment_bottom_pk_launch

    companion object {

        /**
         * Values are written straight into fields before the fragment is attached; omitted
         * arguments give the search tab, a visible back button and no request info.
         */
        fun create(defaultTab: Int = 0, showBackButton: Boolean = true, requestInfo: PkRequestInfo? = null): PkLaunchDialog {
            return PkLaunchDialog().apply {
                this.defaultTab = defaultTab
                this.showBackButton = showBackButton
                this.requestInfo = requestInfo
            }
        }
    }
}
