/*
 * Shows a first-recharge offer as a bottom dialog with three price tabs, each with its own reward
 * grid. Once its views are bound, it starts two independent requests. A risk check can disable the
 * charge button, and a recharge-info fetch builds the three adapters, the countdown and the tabs.
 * Tab clicks switch which grid is visible, update the title and rebind the charge button to that
 * tab's amount and page data. Charging needs the agreement checkbox ticked; it then starts
 * payment, broadcasts the page data and closes the dialog.
 */
package app.recharge

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.account2.ServiceConfig
import app.base2.BaseDialogFragment
import app.net3.ResponseCallback
import log3.LogHelper
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.notify.NotificationCenter
import outcome.ApiResponse
import app.util4.DateUtils2
import app.util4.ToastHelper

import analytics.PingbackReporter

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.RechargeData
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.WebIntent
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FirstChargeDialog : BaseDialogFragment() {

    private lateinit var rootConstraintLayout: ConstraintLayout
    private lateinit var rewardList0: RecyclerView
    private lateinit var rewardList1: RecyclerView
    private lateinit var rewardList2: RecyclerView
    /**
     * The adapters are assigned only in setupAdapters, after recharge info arrives, so any code
     * touching them must run after that callback.
     */
    private lateinit var rewardAdapter0: RewardAdapter
    private lateinit var rewardAdapter1: RewardAdapter
    private lateinit var rewardAdapter2: RewardAdapter
    private lateinit var sdvRechargeBg: SimpleDraweeView

    private lateinit var tvLeftTime: TextView
    private lateinit var tvChargeGet: TextView
    private lateinit var tvRuleSpec: TextView
    private lateinit var checkboxChargeRule: CheckBox
    private lateinit var checkTextDesc: TextView
    private lateinit var tvTabLeft: TextView
    private lateinit var tvTabMid: TextView
    private lateinit var tvTabRight: TextView
    private var fragmentManager: FragmentManager? = null
    private lateinit var tvRewardTitle: TextView

    /**
     * Every view is looked up before anything is wired, because setupProtocolText and both network
     * callbacks write to these fields.
     */
    override fun findViews(v: View) {
        rootConstraintLayout = v.findViewById<ConstraintLayout>(R.id.root_recharge)
        rewardList0 = v.findViewById<RecyclerView>(R.id.rec_reward0)
        rewardList1 = v.findViewById<RecyclerView>(R.id.rec_reward1)
        rewardList2 = v.findViewById<RecyclerView>(R.id.rec_reward2)
        sdvRechargeBg = v.findViewById<SimpleDraweeView>(R.id.sdv_recharge_bg)
        tvLeftTime = v.findViewById<TextView>(R.id.tv_left_time)
        tvChargeGet = v.findViewById<TextView>(R.id.tv_charge_get)
        tvRuleSpec = v.findViewById<TextView>(R.id.tv_rule_spec)
        checkboxChargeRule = v.findViewById<CheckBox>(R.id.checkbox_charge_rule)
        tvTabLeft = v.findViewById<TextView>(R.id.tv_left)
        tvTabMid = v.findViewById<TextView>(R.id.tv_mid)
        tvTabRight = v.findViewById<TextView>(R.id.tv_right)
        tvRewardTitle = v.findViewById<TextView>(R.id.tv_reward_title)
        checkTextDesc = v.findViewById<TextView>(R.id.check_text_desc)
        setupProtocolText()
        // Shown on the child fragment manager, so the rule dialog is owned by this dialog rather
        // than by the host.
        tvRuleSpec.setOnClickListener() { v: View ->
            RechargeRuleDialog.createInstance().showWith(childFragmentManager)
        }

        // In portrait the root fills the whole window (see adjustWindowLayout), so a tap on any
        // area not covered by a clickable child closes the dialog.
        rootConstraintLayout.setOnClickListener() { v: View ->
            dismiss()
        }
        // consume clicks on the background so the root's dismiss listener is not triggered
        sdvRechargeBg.setOnClickListener() { v: View ->  }
        // The two requests run concurrently and may complete in either order. The risk check only
        // ever disables tvChargeGet and nothing here re-enables it, so its result holds whichever
        // callback lands first.
        checkUserRisk()
        requestRechargeInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the style is set here; gravity, size, animation and dim are overridden per
        // orientation in adjustWindowLayout.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The null check skips this when no dialog exists yet at this point.
        dialog?.setCanceledOnTouchOutside(true)
        return layoutInflater.inflate(R.layout.dialog_new_recharge_act, container, false)
    }

    private fun setupProtocolText() {
        val protocol = "已阅读并同意" + "《充值服务协议》"
        val builder = SpannableStringBuilder(protocol)
        // The prefix is 6 characters and the bracketed title is 8, for a length of 14. The span
        // therefore covers indices 7 to 13: the six title characters with both brackets left
        // unlinked.
        builder.setSpan(ProtocolClickableSpan(context), 7, protocol.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan.onClick,
        // and the link would be inert.
        checkTextDesc.movementMethod = LinkMovementMethod.getInstance()
        checkTextDesc.text = builder
    }

    /**
     * With 3 columns, positions 0 to 5 fill two rows of three, and position 6 takes all 3 spans as
     * a full-width row of its own.
     */
    class RewardPosSixSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            when (position) {
                6 -> return 3
                0, 1, 2, 3, 4, 5 -> return 1
                else -> return 1
            }
        }
    }

    /**
     * With 3 columns, positions 0 to 2 form row one. Position 3 plus the 2-span position 4 fill
     * row two, and position 5 starts row three.
     */
    class RewardRowSpanLookup : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            when (position) {
                4 -> return 2
                0, 1, 2, 3, 5 -> return 1
                else -> return 1
            }
        }
    }

    /**
     * Same span shape as RewardRowSpanLookup: only position 4 is widened to 2 spans.
     */
    class RewardPosFourSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            when (position) {
                4 -> return 2
                0, 1, 2, 3, 5 -> return 1
                else -> return 1
            }
        }
    }

    /**
     * updateDrawState dereferences context with !!, so the span must be built while the fragment
     * has a context.
     */
    class ProtocolClickableSpan(var context: Context?) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Opens the fixed agreement page in the in-app web activity.
            QXRoute.toInnerWebActivity(
                context,
                WebIntent("https://www.video-platform.example/common/virtualCoinProtocol.html", "", false)
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            // Replaces the default link styling: the white color resource, without an underline.
            ds.setColor(app.restrictions.con.b(context!!, R.color.white))
            ds.setUnderlineText(false)
        }
    }

    /**
     * A null argument is ignored. Portrait turns the window into a full-size bottom sheet with the
     * input-method slide animation and no dimming. Any other orientation closes the dialog.
     */
    private fun adjustWindowLayout(lp: WindowManager.LayoutParams?) {
        if (lp == null) {
            return
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.windowAnimations = android.R.style.Animation_InputMethod
            lp.dimAmount = 0.0f
        } else {
            dismiss()
        }
        // Requires the dialog and its window to exist. The attributes are written in both
        // orientations.
        dialog!!.window!!.attributes = lp
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        super.onConfigWindow(lp)
        // Applies the orientation rules on the base class's window-configuration hook.
        adjustWindowLayout(lp);
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the rules on rotation, so turning the device to landscape while the dialog is
        // open dismisses it.
        adjustWindowLayout(dialog?.window?.attributes);
    }

    fun showLeftTime(data: RechargeData.RechargeInfo?) {
        // Only a positive timeLeft shows the countdown. Otherwise tvLeftTime keeps whatever
        // visibility the layout gives it.
        if (data != null && data.timeLeft > 0) {
            tvLeftTime.visibility = View.VISIBLE
            tvLeftTime.text = DateUtils2.formatDaysUntilEnd(data.timeLeft)
        }
    }

    private fun setupTabs(data: RechargeData.RechargeInfo?) {
        // Tabs are configured only when exactly three entries are present; a null list also fails
        // this check. Otherwise the labels stay unset and tvChargeGet never gets a click listener.
        if (data?.tab?.size == 3) {
            // Each label is the tab value followed by '元', for example 10 gives "10元".
            val tab1 = "" + data.tab?.get(0) + '元'
            val tab2 = "" + data.tab?.get(1) + '元'
            val tab3 = "" + data.tab?.get(2) + '元'
            // The middle tab is the default. It is marked selected, list 1 is shown, and the title
            // and charge button take index 1, the same as onMidTabClick does on a click.
            selectTab(1)
            tvTabLeft.text = tab1
            tvTabLeft.gravity = Gravity.CENTER
            tvTabLeft.textSize = 16f
            tvTabLeft.setTextColor(Color.parseColor("#f57d46"))
            tvTabLeft.setOnClickListener { v: View ->
                onLeftTabClick(data, v)
            }
            tvTabMid.text = tab2
            tvTabMid.gravity = Gravity.CENTER
            tvTabMid.textSize = 16f
            tvTabMid.setTextColor(Color.parseColor("#f57d46"))
            rewardList1.visibility = View.VISIBLE
            tvRewardTitle.text = data.pageInfo?.get(1)?.title

            bindChargeButton(data.tab?.get(1)?.toLong(), data.pageInfo?.get(1))
            // Reports the default tab's block once, with the same "tab3" name the middle tab click
            // uses.
            reportPageBlock("shouchong_window", "tab3")
            tvTabMid.setOnClickListener() { v: View ->
                onMidTabClick(data, v)

            }

            tvTabRight.text = tab3
            tvTabRight.gravity = Gravity.CENTER
            tvTabRight.textSize = 16f
            tvTabRight.setTextColor(Color.parseColor("#f57d46"))
            tvTabRight.setOnClickListener() { v: View ->
                onRightTabClick(data, v)
            }
        }
    }

    /**
     * Stores the manager even when it is null, and shows the dialog only when one is supplied.
     */
    fun showDialog(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        if (fragmentManager == null) {
            return
        }
        show(fragmentManager, "FirstChargeActDialog")
    }


    private fun requestRechargeInfo() {
        // Authenticates with the current account token. The callback fills the dialog on the main
        // thread through Retrofit's enqueue.
        ApiHolder.getInstance().getService(QXApi::class.java).getRechargeInfo(ServiceConfig.getInstance().accountSource.token)
            .enqueue(object : Callback<ApiResponse<RechargeData.RechargeInfo>> {
                override fun onResponse(
                    call: Call<ApiResponse<RechargeData.RechargeInfo>>,
                    response: Response<ApiResponse<RechargeData.RechargeInfo>>
                ) {
                    val result = ResultMapper.fromResponse(response)
                    // Only a result that ResultMapper marks successful populates the dialog.
                    // Otherwise the grids stay empty and the tabs unconfigured.
                    if (result.success) {
                        val o = response.body()!!
                        setupAdapters(o.data)
                    }
                }

                override fun onFailure(call: Call<ApiResponse<RechargeData.RechargeInfo>>, t: Throwable) {
                    // A transport failure is only logged, which leaves the dialog open without
                    // content.
                    LogHelper.logError("FirstChargeActDialog", "$t")
                }
            })
    }

    /**
     * Indices 0, 1 and 2 map to the left, middle and right tabs. Any other value leaves all three
     * backgrounds unchanged.
     */
    private fun selectTab(tab: Int) {
        if (tab == 0) {
            tvTabLeft.background = context?.getDrawable(R.drawable.tab_bg_selected)
            tvTabMid.background = context?.getDrawable(R.drawable.tab_bg_normal)
            tvTabRight.background = context?.getDrawable(R.drawable.tab_bg_normal)

        } else if (tab == 1) {
            tvTabLeft.background = context?.getDrawable(R.drawable.tab_bg_normal)
            tvTabMid.background = context?.getDrawable(R.drawable.tab_bg_selected)
            tvTabRight.background = context?.getDrawable(R.drawable.tab_bg_normal)
        } else if (tab == 2) {
            tvTabLeft.background = context?.getDrawable(R.drawable.tab_bg_normal)
            tvTabMid.background = context?.getDrawable(R.drawable.tab_bg_normal)
            tvTabRight.background = context?.getDrawable(R.drawable.tab_bg_selected)
        }
    }

    private fun setupAdapters(data: RechargeData.RechargeInfo?) {
        // The response can arrive after the dialog has been detached. childFragmentManager throws
        // when the fragment is not attached, so the method bails out first.
        if (!isAdded) {
            return
        }
        // Fresh adapters are built on every call. Page info index i feeds adapter i, which goes to
        // list i.
        rewardAdapter0 = RewardAdapter()
        rewardAdapter1 = RewardAdapter()
        rewardAdapter2 = RewardAdapter()
        rewardAdapter0.setData(
            data?.pageInfo?.get(0), data?.pageInfo?.get(0)?.randomDesc,
            childFragmentManager
        )
        rewardAdapter1.setData(
            data?.pageInfo?.get(1), data?.pageInfo?.get(1)?.randomDesc,
            childFragmentManager
        )
        rewardAdapter2.setData(
            data?.pageInfo?.get(2), data?.pageInfo?.get(2)?.randomDesc,
            childFragmentManager
        )
        rewardAdapter0.setFrom(3)
        rewardAdapter1.setFrom(3)
        rewardAdapter2.setFrom(3)
        showLeftTime(data)
        // Runs before the grids get layout managers. That is harmless, since setupTabs only sets
        // text, visibility and listeners.
        setupTabs(data)
        // 3 columns
        var layoutManager = GridLayoutManager(context, 3)
        layoutManager.spanSizeLookup = RewardPosFourSpanLookup()
        rewardList0.layoutManager = layoutManager
        rewardList0.adapter = rewardAdapter0

        layoutManager = GridLayoutManager(context, 3)
        layoutManager.spanSizeLookup = RewardRowSpanLookup()
        rewardList1.layoutManager = layoutManager
        rewardList1.adapter = rewardAdapter1

        layoutManager = GridLayoutManager(context, 3)
        layoutManager.spanSizeLookup = RewardPosSixSpanLookup()
        rewardList2.layoutManager = layoutManager
        rewardList2.adapter = rewardAdapter2
    }

    /**
     * All three tab handlers follow the same sequence. They report the block, mark the tab and set
     * the title from the same index. They show only the matching list and rebind the charge
     * button. Left reports "tab1", middle "tab3" and right "tab4".
     */
    fun onLeftTabClick(info: RechargeData.RechargeInfo?, v: View) {
        reportPageBlock("shouchong_window", "tab1")
        selectTab(0)
        tvRewardTitle.text = info?.pageInfo?.get(0)?.title
        rewardList0.visibility = View.VISIBLE
        rewardList1.visibility = View.GONE
        rewardList2.visibility = View.GONE
        bindChargeButton(info?.tab?.get(0)?.toLong(), info?.pageInfo?.get(0))
    }

    fun onMidTabClick(info: RechargeData.RechargeInfo?, v: View) {
        reportPageBlock("shouchong_window", "tab3")
        selectTab(1)
        tvRewardTitle.text = info?.pageInfo?.get(1)?.title
        rewardList0.visibility = View.GONE
        rewardList1.visibility = View.VISIBLE
        rewardList2.visibility = View.GONE
        bindChargeButton(info?.tab?.get(1)?.toLong(), info?.pageInfo?.get(1))
    }

    fun onRightTabClick(info: RechargeData.RechargeInfo?, v: View) {
        reportPageBlock("shouchong_window", "tab4")
        // Here the title is set before selectTab. Neither step depends on the other.
        tvRewardTitle.text = info?.pageInfo?.get(2)?.title
        selectTab(2)
        rewardList0.visibility = View.GONE
        rewardList1.visibility = View.GONE
        rewardList2.visibility = View.VISIBLE
        bindChargeButton(info?.tab?.get(2)?.toLong(), info?.pageInfo?.get(2))
    }

    /**
     * Each call replaces the previous listener, so a charge always uses the most recently selected
     * tab's amount and page info.
     */
    private fun bindChargeButton(tab: Long?, pageInfo: RechargeData.PageInfo?) {
        tvChargeGet.setOnClickListener() { v: View ->
            onChargeClick(tab, pageInfo, v)
        }
    }

    private fun onChargeClick(tab: Long?, pageInfo: RechargeData.PageInfo?, v: View) {
        // The agreement checkbox gates everything. An unchecked box only shows a toast, and a null
        // tab value does nothing at all.
        if (checkboxChargeRule.isChecked) {
            if (tab != null) {
                // Tab values 1, 10 and 100 report the click as tab1, tab3 and tab4. Any other
                // value skips reporting but still pays.
                if (tab == 1L) {
                    reportClick("shouchong_window", "tab1", "click")
                } else if (tab == 10L) {
                    reportClick("shouchong_window", "tab3", "click")
                } else if (tab == 100L) {
                    reportClick("shouchong_window", "tab4", "click")
                }
                // The amount is the tab value times 100, for example 10 becomes 1000. 112 is
                // passed through unchanged.
                ServiceConfig.getInstance().paySource.pay(context, null, tab * 100, 112)
                // Writes the same amount into the page info before broadcasting it, so observers
                // of notification 1984 receive the charged amount.
                pageInfo?.payAmount = tab * 100
                NotificationCenter.getInstance().notifyObservers(1984, pageInfo)
                dismiss()
            }
        } else {
            ToastHelper.showText("请先阅读并勾选《充值服务协议》")
        }
    }

    private fun reportPageBlock(rpage: String, block: String) {
        val subs = HashMap<String, String>()
        subs["rpage"] = rpage
        subs["block"] = block
        subs["t"] = "22"
        // Copies the map, adds the common parameters and sends it as a single-element batch.
        PingbackReporter.sendBlockBatch(listOf(PingbackReporter.addCommonParams(HashMap(subs))))
    }

    private fun reportClick(rpage: String, block: String, rseat: String) {
        PingbackReporter.sendClick(rpage, block, rseat)
    }

    private fun checkUserRisk() {
        ApiHolder.getInstance().getService(QXApi::class.java).checkUserRisk(ServiceConfig.getInstance().accountSource.token)
            .enqueue(object : ResponseCallback<ApiResponse<Any>>() {
                override fun onSuccess(response: Response<ApiResponse<Any>>) {
                    val result = ResultMapper.fromResponse(response)
                    // A non-successful risk result disables the charge button, dims it to 70%
                    // opacity and shows the server's message. A successful result leaves the
                    // button as it is.
                    if (!result.success) {
                        tvChargeGet.isEnabled = false
                        tvChargeGet.alpha = 0.7f
                        ToastHelper.showText(result.message)
                    }
                }

                override fun onError(t: Throwable) {
                    // A transport failure is only logged and the button stays enabled.
                    LogHelper.logError("FirstChargeActDialog", "$t")
                }
            })
    }

    companion object {
        @JvmStatic
        fun newInstance(): FirstChargeDialog {
            return FirstChargeDialog()
        }
    }
}
