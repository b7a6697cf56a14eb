/*
 * A full-height bottom dialog with two tabbed pages of PK week rankings for one pkId: page 0 is
 * this week and page 1 is last week, both built as PkWeekRankFragment. findViews wires the pager
 * to a HomeLiveTabIndicator. The rule icon opens PkRuleDialog, and tapping the placeholder area
 * closes the dialog. pkId must be set through create before the pages are built.
 */
package pk.peldetra

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.base2.BaseDialogFragment
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator
import app.widget.DensityUtils
import app.fragment.pager.FragmentPagerAdapterImpl
import app.fragment.pager.FragmentPagerSource

class LaunchPkDialog : BaseDialogFragment(), View.OnClickListener {
    var viewPager: ViewPager? = null
        private set
    private var indicator: HomeLiveTabIndicator? = null
    private var toolbar: View? = null
    /**
     * Set only by create, and read when the pager builds each page.
     */
    private var pkId: String? = null

    override fun contentLayoutId(): Int = R.layout.dialog_pk_ongoing_rank

    override fun onConfigWindow(layoutParams: WindowManager.LayoutParams) {
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.windowAnimations = android.R.style.Animation_InputMethod
        layoutParams.dimAmount = 0.0F
    }

    override fun findViews(view: View) {
        toolbar = view.findViewById(R.id.fl_toolbar)
        viewPager = view.findViewById(R.id.vp_pk_syradex)
        viewPager?.let {
            // Pages are built by the child fragment manager, so they belong to this dialog.
            it.adapter = FragmentPagerAdapterImpl(childFragmentManager, object :
                FragmentPagerSource {
                override fun getItem(position: Int): Fragment {
                    return if (position == 1) {
                        // Building a page throws if the dialog was created with a null pkId.
                        PkWeekRankFragment.Factory.create("lastWeek", pkId!!)
                    } else {
                        PkWeekRankFragment.Factory.create("thisWeek", pkId!!)
                    }
                }

                override fun getPageTitle(position: Int): String {
                    return if (position == 1) {
                        "上周榜"
                    } else {
                        "本周榜"
                    }
                }

                override fun getCount(): Int = 2
            })
        }

        indicator = view.findViewById<HomeLiveTabIndicator>(R.id.indicator_pk)?.also {
            // Tabs split the screen width minus 88dp in half; e.g. a 1080px screen at density 3
            // gives (1080 - 264) / 2 = 408px per tab.
            it.setTabWidth((DensityUtils.screenWidth(requireContext()) - DensityUtils.dpToPx(requireContext(), 88F)) / 2)
            it.setTitleSize(16)
            it.setViewPager(viewPager)
        }
        view.findViewById<View>(R.id.iv_rule)?.setOnClickListener(this)
        view.findViewById<View>(R.id.view_placeholder)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_rule -> {
                PkRuleDialog.newInstance().showRule(childFragmentManager)
            }
            R.id.view_placeholder -> {
                // Dismisses only while the dialog is showing, so repeated taps do not dismiss it
                // twice.
                if (dialog?.isShowing == true) {
                    dismiss()
                }
            }
        }
    }

    fun showDialog(manager: FragmentManager) {
        super.show(manager, "LaunchPkDialog")
    }

    companion object {
        /**
         * Sets pkId before the dialog is shown, so the pager can read it when it builds its pages.
         */
        fun create(pkId: String?) = LaunchPkDialog().apply {
            this.pkId = pkId
        }
    }
}
