/*
 * Shows a bottom dialog with two swipeable pages under a tab indicator: a billing page
 * (AnchorBillingView) and a gift statistics page (GiftAmountView). Both pages are built once for
 * the dialog's liveId. The liveId arrives through the arguments written by newInstance. The pages
 * copy it when the pager adapter is created, so it has to be read before onContentViewCreated
 * builds the adapter. A switch row, shown only on the billing page, reloads that page when
 * toggled. The billing view reads the switch through SwitchStateProvider and reports income
 * through IncomeCallback, which ends in showIncome.
 */
package live.anchorprofit

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.device4.DisplayUtils
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.ishow.view.SwitchButton
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.live.view.AnchorBillingView
import com.iqiyi.melmetor.live.view.GiftAmountView
import ui.dialog3.BaseBottomDialog

class AnchorProfitDialog : BaseBottomDialog() {
    interface ResultCallback<T> {
        fun onResult(data: T)
    }

    private var liveId: String = ""
    /**
     * The list order sets the page order. The exact strings also choose the page view in
     * ProfitPagerAdapter and the switch visibility, so all three places must use the same text.
     */
    private val titles: ArrayList<String>
    lateinit var switchButton: SwitchButton
    lateinit var viewPager: ViewPager
    lateinit var indicator: HomeLiveTabIndicator
    lateinit var tvLiveProfit: AppCompatTextView
    lateinit var llHighPriceSwitch: View

    private lateinit var pagerAdapter: ProfitPagerAdapter

    init {
        titles = ArrayList()
        titles.add("礼物流水")
        titles.add("礼物统计")
    }

    companion object Factory {
        fun newInstance(liveId: String): AnchorProfitDialog {
            val fragment = AnchorProfitDialog()
            val bundle = Bundle()
            // onViewsReady reads the value back under the same key and falls back to an empty
            // string.
            bundle.putString("KEY_LIVE_ID", liveId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_anchor_profit, container, false)
    }

    override fun onStart() {
        super.onStart()
        // A dim amount of zero leaves the content behind the dialog undimmed.
        dialog?.window?.setDimAmount(0f)
    }


    override fun onViewsReady() {
        super.onViewsReady()
        val arguments = arguments
        liveId = arguments?.getString("KEY_LIVE_ID", "") ?: ""
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        dialog?.window?.setWindowAnimations(R.style.AnimBottom)
        // With no content view, the lateinit views stay unassigned and neither the pager nor the
        // indicator is set up.
        if (contentView == null) {
            return
        }
        switchButton = contentView.findViewById(R.id.switch_btn)
        viewPager = contentView.findViewById(R.id.view_pager)
        indicator = contentView.findViewById(R.id.indicator)
        tvLiveProfit = contentView.findViewById(R.id.tv_live_profit)
        llHighPriceSwitch = contentView.findViewById(R.id.ll_high_price_switch)

        // The pager gets its adapter first, so the indicator is attached to a pager that already
        // has its pages.
        setupPager()
        setupIndicator()

        switchButton.setOnCheckedChangeListener { _, _ ->
            // 触发下面的item
            val view = pagerAdapter.getViewAt(viewPager.currentItem)
            if (view is AnchorBillingView) {
                view.loadBillingPage(1)
            }
        }
    }

    private fun setupIndicator() {

        // Two tabs share the screen width minus 120dp. Example: a 1080px screen at density 3
        // leaves 1080 - 360 = 720px, which is split into two 360px tabs.
        indicator.setTabWidth((DisplayUtils.getScreenWidth(indicator.context) - DisplayUtils.dp2px(
            indicator.context,
            120F
        )) / titles.size)
        indicator.setTitleSize(16)
        indicator.setViewPager(viewPager)
    }

    private fun setupPager() {
        pagerAdapter = ProfitPagerAdapter(context!!, titles)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }

            override fun onPageScrollStateChanged(i: Int) {
            }

            override fun onPageSelected(selectItem: Int) {
                updateSwitchVisibility(selectItem)
            }

        })
        // Sets the switch row for the starting page, since onPageSelected only fires when the
        // selection changes.
        updateSwitchVisibility(viewPager.currentItem)
    }

    private fun updateSwitchVisibility(selectItem: Int) {
        // Positions outside the titles list leave the switch row unchanged.
        if (selectItem < 0 || selectItem >= titles.size) {
            return
        }
        val title = titles[selectItem]
        when (title) {
            "礼物流水" -> {
                llHighPriceSwitch.visibility = View.VISIBLE
            }
            else -> {
                llHighPriceSwitch.visibility = View.GONE
            }
        }
    }

    inner class ProfitPagerAdapter(context: Context, titleList: ArrayList<String>) : PagerAdapter() {
        private val titles: ArrayList<String> = titleList
        private val pageViews = ArrayList<View>()

        init {

            // Views are created eagerly, one per title, and reused for the dialog's lifetime. A
            // title that matches neither case gets an empty View.
            titleList.forEach { title ->
                val pageView = when (title) {
                    "礼物统计" -> GiftAmountView(context).apply {
                        liveId = this@AnchorProfitDialog.liveId
                    }
                    "礼物流水" -> AnchorBillingView(context).apply {
                        liveId = this@AnchorProfitDialog.liveId
                        billingFetcher = SwitchStateProvider(this@AnchorProfitDialog)
                        dataCallback = IncomeCallback(this@AnchorProfitDialog)
                    }
                    else -> {
                        View(context)
                    }
                }
                pageViews.add(pageView)
            }
        }

        /**
         * Returns null for an out-of-range position; the switch listener relies on this together
         * with its type check.
         */
        fun getViewAt(position: Int): View? {
            if (position >= 0 && position < pageViews.size) {
                return pageViews[position]
            }
            return null

        }

        override fun getCount() = titles.size

        /**
         * instantiateItem returns the page view itself as its key, so a view matches only its own
         * key.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The same prebuilt instance is added each time the pager asks for this position.
            container.addView(pageViews[position])
            return pageViews[position]
        }

        override fun getPageTitle(position: Int) = titles[position]
    }

    internal fun showIncome(income: String?) {
        // Builds three 14sp segments. The label and unit use gray_333 and the amount uses the
        // secondary text color; a null income shows "0".
        tvLiveProfit.text = StringUtils.buildStyledText(
            "本场收入 ",
            DisplayUtils.sp2px(context, 14F),
            resources.getColor(R.color.gray_333),
            Typeface.DEFAULT,
            (income ?: "0"),
            DisplayUtils.sp2px(context, 14F),
            resources.getColor(R.color.app_text_secondary_color),
            Typeface.DEFAULT,
            " 粉钻",
            DisplayUtils.sp2px(context, 14F),
            resources.getColor(R.color.gray_333),
            Typeface.DEFAULT
        )
    }
}
