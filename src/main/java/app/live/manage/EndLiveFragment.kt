/*
 * Shows the summary screen after a live broadcast ends: income, viewers, new fans, potential fans
 * to invite, banners, replay-saving options, sharing and a "dream factory" score card.
 * BaseFragment inflates the layout and calls findViews, which fills the nullable view fields,
 * wires the click handlers, attaches the banner adapter and calls initData on the ViewModel.
 * onViewCreated then registers the LiveData observers and calls requestData, which shows the
 * loading view and starts the load. A loaded result goes to bindLiveStat; a load error shows the
 * empty view, whose retry button calls requestData again. The ViewModel also serves the invite,
 * replay-clearing, duration-formatting and flag checks that the click handlers and binding
 * consult.
 */
package app.live.manage

import app.config2.UserSession
import app.action.ActionRouter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.HomeBannerAdapter
import app.base2.BaseFragment
import app.base2.CommonShowDialog
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.banner.BannerView
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.ishow.view.LoadingView
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.live.endlive.LiveShowStoppedIncomeActivity
import com.iqiyi.melmetor.model.LiveShowStoppedData
import com.iqiyi.melmetor.ui.custom_view.BigShareView
import app.widget.DensityUtils
import imageloader.ImageLoader2
import image3.ImageHelper
import app.util4.ToastHelper
import app.live.viewmodel.LiveShowStoppedViewModel
import app.live.viewmodel.LiveShowStoppedViewModelFactory
import app.update.DisplayUtils
import app.update.ViewAnimator

/**
 * 直播结束页
 *
 * 这里负责：
 *  1. 收集视图引用 + 设置点击监听
 *  2. 订阅 [LiveShowStoppedViewModel] 的 LiveData
 *  3. 处理 UI 切换（loading/empty/data）
 *  4. 把数据绑定到 View
 */
class EndLiveFragment : BaseFragment() {


    companion object factory {
        fun newInstance(arguments: Bundle): EndLiveFragment {
            // Arguments are stored on the fragment, so the ViewModel factory below can read them
            // when the ViewModel is first accessed.
            return EndLiveFragment().apply { this.arguments = arguments }
        }
    }

    // ------------------------------------------------------------------ //
    //  ViewModel + 委托
    // ------------------------------------------------------------------ //

    private val viewModel by lazy {
        // Created on first access and scoped to this fragment; the factory receives the fragment
        // arguments, which supply the bundle with roomId and userId used later for sharing and
        // routing.
        ViewModelProvider(this, LiveShowStoppedViewModelFactory(arguments)).get(LiveShowStoppedViewModel::class.java)
    }

    /**
     * Lazy so that it is built only after findViews has assigned bannerView, which happens before
     * setAdapter first touches this property; if it were read earlier it would capture a null
     * pager.
     */
    private val pagerAdapter by lazy { HomeBannerAdapter(bannerView?.viewPager) }

    // ------------------------------------------------------------------ //
    //  视图引用
    // ------------------------------------------------------------------ //

    var shareContainer: View? = null
    /**
     * Spacer whose height findViews sets to the status bar height.
     */
    var statusBarView: View? = null
    /**
     * Button that clears the saved replay; only shown when history is recorded and the feature is
     * allowed.
     */
    var clearReplayView: TextView? = null
    var bigShareView: BigShareView? = null
    var inviteFansView: TextView? = null
    var bannerView: BannerView? = null
    var loadingView: LoadingView? = null
    /**
     * Shows one of the replay-save messages, chosen in bindLiveStat or by the save observer.
     */
    var saveTipsView: TextView? = null
    var playTimeView: TextView? = null
    /**
     * The empty view and the data list view are shown one at a time: requestData hides both, an
     * error shows the empty view, and data shows the list.
     */
    var emptyView: View? = null
    var dataListView: View? = null

    // ------------------------------------------------------------------ //
    //  数据请求
    // ------------------------------------------------------------------ //

    private fun requestData() {
        // Loading state: only the spinner is visible until stoppedData or stoppedError arrives.
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        dataListView?.visibility = View.GONE
        viewModel.loadStoppedData()
    }

    // ------------------------------------------------------------------ //
    //  LiveData 订阅
    // ------------------------------------------------------------------ //

    private fun observeViewModel() {
        // The fragment itself is the lifecycle owner, so updates are delivered only while it is at
        // least started.
        viewModel.stoppedData.observe(this) { stat ->
            bindLiveStat(stat)
        }
        // The error value is not read; any error hides loading, data and banner and leaves the
        // empty view with its retry button.
        viewModel.stoppedError.observe(this) { err ->
            loadingView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            dataListView?.visibility = View.GONE
            bannerView?.visibility = View.GONE
        }
        // Result of the invite request: toasts the returned text and swaps the invite button for
        // the "invited" label, so one invite per screen is offered.
        viewModel.stringResult.observe(this) { result ->
            ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, result)
            inviteFansView?.visibility = View.GONE
            view?.findViewById<View>(R.id.tv_fans_invited)?.visibility = View.VISIBLE
        }
        viewModel.requestError.observe(this) {
            ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "邀请失败")
        }
        // Only a false value changes the UI here: it shows the replay-cleared message in a toast
        // and in the tips view and hides the clear button; true is ignored.
        viewModel.saveSucceeded.observe(this) { saved ->
            if (!saved) {
                ToastHelper.showShortRes(R.string.end_live_clear_replay_success)
                saveTipsView?.setText(R.string.end_live_clear_replay_success)
                saveTipsView?.visibility = View.VISIBLE

                clearReplayView?.visibility = View.GONE
            }
        }
        viewModel.saveFailed.observe(this) {// 失败
            // Likewise only false shows the failure toast.
            if (!it) {
                ToastHelper.showShortRes(R.string.end_live_clear_replay_fail)
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  视图 + View 拼装
    // ------------------------------------------------------------------ //


    private fun bindLiveStat(liveStat: LiveShowStoppedData?) {
        // The list is shown before the null checks, so a null context or null data leaves an empty
        // list view rather than the loading view.
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        dataListView?.visibility = View.VISIBLE

        val context = mContext

        context ?: return
        if (liveStat == null) {
            return
        }

        // Any exception thrown while binding, such as the activity being null for the non-null
        // assertion below, is caught and dropped; the views bound before it keep their values and
        // the rest stay as laid out.
        runCatching {

            // The parsed gift value decides both the displayed number and whether the income row
            // is clickable.
            val giftSumNum = StringUtils.toLong(liveStat.per_live_gift_value_sum)

            view?.findViewById<TextView>(R.id.tv_current_income_num)?.let {
                setNumberText(it, giftSumNum, true)
            }
            // With no income the row's drawables are removed and no click listener is set, so the
            // detail screen can only be opened for a positive value.
            if (giftSumNum <= 0) {
                view?.findViewById<TextView>(R.id.tv_current_income)?.setCompoundDrawables(null, null, null, null)
            } else {
                view?.findViewById<View>(R.id.ll_current_income_num)?.setOnClickListener {
                    onIncomeClick(liveStat, it)
                }
            }

            view?.findViewById<TextView>(R.id.tv_have_seen)?.let {
                // Peak popularity is the only figure shown without a leading "+".
                setNumberText(it, StringUtils.toLong(liveStat.max_popularity), false)
            }

            view?.findViewById<TextView>(R.id.tv_new_fans)?.let {
                setNumberText(it, StringUtils.toLong(liveStat.new_fans_num), true)
            }

            view?.findViewById<TextView>(R.id.tv_love_group_num)?.let {
                setNumberText(it, StringUtils.toLong(liveStat.fans_add_num), true)
            }

            val llInviteLayout: View? = view?.findViewById(R.id.ll_invite_layout)
            val viewLine: View? = view?.findViewById(R.id.view_line)

            val potentialFansList = liveStat.potential_fans_list
            // The invite section and its divider line appear only when there is at least one
            // potential fan.
            if (potentialFansList == null || potentialFansList.isEmpty()) {
                llInviteLayout?.visibility = View.GONE
                viewLine?.visibility = View.GONE
            } else {
                llInviteLayout?.visibility = View.VISIBLE
                viewLine?.visibility = View.VISIBLE
                val text = this.activity!!.resources.getString(R.string.stop_live_tips)
                // The format string receives potential_fans_num, and highlightMatches then colours
                // that same number inside the resulting text.
                val stringData = String.format(text, liveStat.potential_fans_num)
                view?.findViewById<TextView>(R.id.tv_new_fans_text)?.text =
                        StringUtils.highlightMatches(stringData, liveStat.potential_fans_num, "#a77dff")

                view?.findViewById<RecyclerView>(R.id.igv_potential_fans)?.run {
                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    setLayoutManager(layoutManager)
                    adapter = PotentialFansAdapter(context, potentialFansList)
                    // Each bind adds another decoration to the same RecyclerView; every decoration
                    // puts a 6dp gap to the right of each item.
                    addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            super.getItemOffsets(outRect, view, parent, state)
                            outRect.set(0, 0, DensityUtils.dp2px(mContext, 6f), 0)
                        }
                    })
                }
            }

            val bannerData = liveStat.bannerInfoList
            // The banner is made visible only when there are items; otherwise its visibility is
            // left as it was.
            if (!bannerData.isNullOrEmpty()) {
                bannerView?.visibility = View.VISIBLE
                pagerAdapter.setItems(bannerData)
            }

            playTimeView?.let {
                // live_total_time is parsed as a Long and narrowed to Int before formatting, so
                // values outside the Int range wrap.
                it.text = "直播时长  ${viewModel.formatDuration(StringUtils.toLong(liveStat.live_total_time).toInt())}"
            }

            // Three cases pick the tips text: history recorded and feature allowed shows the clear
            // button and save tips; recorded but not allowed shows the bind-phone message; not
            // recorded shows the not-saved message.
            saveTipsView?.visibility = View.VISIBLE
            if (viewModel.shouldRecordHistory()) {
                if(viewModel.isFeatureAllowed()){
                    clearReplayView?.visibility = View.VISIBLE
                    saveTipsView?.setText(R.string.end_live_save_tips)
                }else {
                    clearReplayView?.visibility = View.GONE
                    saveTipsView?.setText(R.string.end_live_not_bind_phone)
                }

            } else {
                clearReplayView?.visibility = View.GONE
                saveTipsView?.setText(R.string.end_live_not_save_tips)
            }


            // When the flag is off, both replay views are hidden whatever the branch above chose,
            // and the play-time view is vertically centred if its parent is a RelativeLayout.
            if (!viewModel.isFlagEnabled()) {
                saveTipsView?.visibility = View.GONE
                clearReplayView?.visibility = View.GONE
                if (playTimeView?.layoutParams is RelativeLayout.LayoutParams) {
                  (playTimeView?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_VERTICAL)
                }
            }
            // Share data comes from the ViewModel bundle and the current user's nickname, plus the
            // icon and title from the loaded data.
            bigShareView?.setShareInfo("room", viewModel.bundle.roomId, viewModel.bundle.userId,
                    UserSession.getNickName(), liveStat.user_icon, 514)
            bigShareView?.setStopLiveContent(UserSession.getNickName(), liveStat.live_title)

            // 筑梦工厂
            liveStat.dreamFactory?.let {
                view?.findViewById<View>(R.id.fl_dream_factory)?.run {
                    visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_month_score)?.run {
                        val score = "本月累计获得晶沙：" + liveStat.dreamFactory.monthScore
                        val orderScore = StringUtils.buildSpannable(score,
                                DensityUtils.sp2px(this.context, 14f),
                                Color.parseColor("#333333"),
                                Typeface.DEFAULT_BOLD)
                        // A hasTask value of 1 appends a smaller grey suffix to the bold score
                        // text; any other value shows the score alone.
                        if (liveStat.dreamFactory.hasTask == 1) {
                            val scoreable = StringUtils.buildSpannable(" 可开启每月任务",
                                    DensityUtils.sp2px(this.context, 13f),
                                    Color.parseColor("#999999"),
                                    Typeface.DEFAULT)
                            orderScore.append(scoreable)
                        }

                        text = orderScore
                    }
                    findViewById<TextView>(R.id.tv_left_score)?.run {
                        val leftScore = "累计剩余晶沙：" + liveStat.dreamFactory.totalScore
                        text = leftScore
                    }

                    setOnClickListener {
                        onDreamFactoryClick(liveStat, it)
                    }
                }
            }
        }
    }

    /**
     * Builds the number with formatLargeCount and, when needAdd is true, puts '+' in front; for
     * example 0 with needAdd becomes "+" followed by the formatted zero.
     */
    private fun setNumberText(textView: TextView, num: Long, needAdd: Boolean) {
        val valueStr = StringBuilder()
        valueStr.append(StringUtils.formatLargeCount(num))
        if (needAdd) {
            valueStr.insert(0, '+')
        }
        StringUtils.setOutlinedText(textView, valueStr.toString())
    }

    // ------------------------------------------------------------------ //
    //  BaseFragment 接口
    // ------------------------------------------------------------------ //

    override fun contentLayoutId(): Int = R.layout.dialog_fragment_end_live

    /**
     * All view fields are assigned here, before any handler or observer can read them.
     */
    override fun findViews(view: View) {
        shareContainer = view.findViewById(R.id.rl_share_view)
        statusBarView = view.findViewById(R.id.view_status_bar)
        clearReplayView = view.findViewById(R.id.tv_clear_replay)
        bigShareView = view.findViewById(R.id.infoShareView)
        inviteFansView = view.findViewById(R.id.tv_invite_fans)
        bannerView = view.findViewById(R.id.banner_view)
        // This loading view id comes from a different R class than the other views.
        loadingView = view.findViewById(com.velreren.share.R.id.loading_view)
        saveTipsView = view.findViewById(R.id.tv_save_tips)
        playTimeView = view.findViewById(R.id.tv_play_time)
        emptyView = view.findViewById(R.id.rl_empty)
        dataListView = view.findViewById(R.id.sv_data_list)

        // The spacer is only resized when it already has layout params.
        statusBarView?.let {
            val params = it.layoutParams
            if (params != null) {
                params.height = DisplayUtils.getStatusBarHeight(it.context)
                it.layoutParams = params
            }
        }


        clearReplayView?.setOnClickListener { onClearReplayClick(it) }
        inviteFansView?.setOnClickListener { onInviteFansClick(it) }
        shareContainer?.setOnClickListener { onShareViewClick(it) }
        view.findViewById<View>(R.id.ll_illustration)?.setOnClickListener {
            onIllustrationClick(it)
        }
        view.findViewById<View>(R.id.rl_live_notice)?.setOnClickListener {
            onLiveNoticeClick(it)
        }
        view.findViewById<View>(R.id.iv_share)?.setOnClickListener {
            onShareClick(it)
        }
        view.findViewById<View>(R.id.iv_back)?.setOnClickListener { onBackClick(it) }
        view.findViewById<View>(R.id.btn_retry).setOnClickListener { onRetryClick(it) }
        // This is the first access to pagerAdapter, so it is built here with the banner's pager.
        bannerView?.setAdapter(pagerAdapter)

        viewModel.initData()
    }

    /**
     * Back first closes the share panel if it is open, restoring the share buttons; otherwise it
     * finishes the activity. It returns true in both cases.
     */
    override fun isBackEnabled(): Boolean {
        shareContainer?.let {
            if (bigShareView != null && it.visibility == View.VISIBLE) {
                bigShareView!!.showButtons()
                ViewAnimator.hideWithAnimation(it)
                return true
            }
        }
        finishActivity()
        return true
    }

    /**
     * Observers are registered before requestData starts the load, then the end-of-live event is
     * reported once per view creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        requestData()
        LiveStatsReporter.reportEndLive()
    }

    // ------------------------------------------------------------------ //
    //  点击事件
    // ------------------------------------------------------------------ //

    private fun onClearReplayClick(view: View) {
        // In this dialog the "cancel" button carries the "go on" text and performs the clear,
        // while the "ok" button shows the cancel string and only dismisses.
        val context = requireContext()
        val commonShowDialog = CommonShowDialog()
        commonShowDialog.setTitle(context.getString(R.string.end_live_clear_replay_tip))
        commonShowDialog.setCancelText(context.getString(R.string.end_live_clear_replay_go_on))
        commonShowDialog.setOkText(context.getString(com.velreren.share.R.string.cancel))
        commonShowDialog.listener = object : CommonShowDialog.DialogListener {
            override fun onCancel() {
                // save(false) requests clearing; its outcome comes back through saveSucceeded or
                // saveFailed.
                viewModel.save(false)
                commonShowDialog.dismissAllowingStateLoss()
            }

            override fun onOk() {
                commonShowDialog.dismissAllowingStateLoss()
            }
        }
        commonShowDialog.show(childFragmentManager, "clear_replay_common")
    }

    private fun onInviteFansClick(view: View) {
        // Sends the invite request and reports it together with the ViewModel's invite JSON; the
        // button is hidden only when a result arrives.
        viewModel.loadStringData()
        LiveStatsReporter.reportEndLiveInvite(viewModel.buildInviteFansJson())
    }

    private fun onShareViewClick(view: View) {
        // Tapping the panel behaves like back: buttons restored, panel animated away.
        if (view.visibility == View.VISIBLE) {
            bigShareView?.showButtons()
            ViewAnimator.hideWithAnimation(view)
        }
    }

    private fun onBackClick(view: View) {
        finishActivity()
    }

    private fun onRetryClick(view: View) {
        requestData()
    }

    private fun onShareClick(view: View) {
        // Opens the share panel only from GONE, hiding the share view's own buttons while the
        // panel is shown.
        val shareLayout = shareContainer ?: return
        if (shareLayout.visibility == View.GONE) {
            shareLayout.visibility = View.VISIBLE
            bigShareView?.hideButtons()
            ViewAnimator.showWithAnimation(shareLayout)
        }
    }

    private fun onLiveNoticeClick(view: View) {
        // Without a user id the broadcast-setup screen is not opened, and a toast is shown
        // instead.
        if (viewModel.bundle.userId.isNullOrEmpty()) {
            ToastHelper.showShortRes(R.string.end_live_not_open)
            return
        }
        QXRoute.toStartBroadcastActivity(activity)
        LiveStatsReporter.reportEndDataSetTime()
    }


    private fun onIllustrationClick(view: View) {
        val url = viewModel.illustrationUrl
        // No dialog is built when no illustration URL is available.
        if (url.isNullOrEmpty()) {
            return
        }
        // Uses the non-null assertion on mContext, so this handler must only run while the
        // fragment is attached.
        val dialog = Dialog(mContext!!, R.style.Dialog_common_type_dimenable)
        dialog.setContentView(R.layout.dialog_fragment_end_live_illustration)
        dialog.findViewById<View>(R.id.btn_close).setOnClickListener {
            dialog.dismiss()
        }
        ImageLoader2.with(dialog.context).load(url).into(dialog.findViewById<ImageView>(R.id.iv_show))
        dialog.setCancelable(true)
        dialog.show()
    }

    private fun onIncomeClick(liveStat: LiveShowStoppedData, view: View) {
        startActivity(
                Intent(activity, LiveShowStoppedIncomeActivity::class.java)
                        .putExtras(
                                Bundle().apply {
                                    // The whole loaded data object is passed to the income screen
                                    // as a Parcelable under "live_end_data".
                                    putParcelable("live_end_data", liveStat)
                                }
                        )
        )
    }


    private fun onDreamFactoryClick(liveStat: LiveShowStoppedData, view: View) {
        // The click is only wired when dreamFactory is non-null, so its action string can be read
        // here.
        ActionRouter.getInstance().handleAction(mContext, liveStat.dreamFactory.actionString, null)
    }

    // ------------------------------------------------------------------ //
    //  Adapter
    // ------------------------------------------------------------------ //

    class PotentialFansAdapter(
        private val ct: Context,
        private val list: List<LiveShowStoppedData.PotentialFans>
    ) : RecyclerView.Adapter<PotentialFansAdapter.PotentialFanViewHolder>() {

        /**
         * All views are looked up once per holder; the header and item layouts must both contain
         * every one of these ids.
         */
        inner class PotentialFanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val userIconView: ImageView = itemView.findViewById(R.id.iv_user)
            val headBadgeView: SimpleDraweeView = itemView.findViewById(R.id.iv_head_badge)
            val nameView: TextView = itemView.findViewById(R.id.tv_name)
            val charmView: ImageView = itemView.findViewById(R.id.iv_charm)
            val badgeView: ImageView = itemView.findViewById(R.id.iv_badge)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PotentialFanViewHolder {
            // viewType is passed through getItemViewType, which maps 0 to 0 and 1 to 1, so type 1
            // uses the item layout and type 0 the header layout.
            val view = if (getItemViewType(viewType) == 1) {
                LayoutInflater.from(ct).inflate(R.layout.item_end_live_pre_fans, viewGroup, false)
            } else {
                LayoutInflater.from(ct).inflate(R.layout.item_end_live_pre_fans_header, viewGroup, false)
            }
            return PotentialFanViewHolder(view)
        }

        /**
         * Only the first position uses the header layout; all others use the item layout.
         */
        override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

        override fun onBindViewHolder(viewHolder: PotentialFanViewHolder, position: Int) {
            // The header row at position 0 is also bound from list[0], so it shows the first fan.
            val fans = list[position]
            ImageLoader2.with(ct).load(fans.user_icon).into(viewHolder.userIconView)
            // The badge image is scaled to fit inside its view before the URL is loaded.
            viewHolder.headBadgeView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            ImageHelper.displayUrl(viewHolder.headBadgeView, fans.badge_head_icon)
            ImageLoader2.with(ct).load(fans.charm_icon).into(viewHolder.charmView)
            ImageLoader2.with(ct).load(fans.badge_icon).into(viewHolder.badgeView)
            // The nickname is shortened by ellipsizeGbk with a limit of 8.
            viewHolder.nameView.text = StringUtils.ellipsizeGbk(8, fans.nick_name)
        }

        override fun getItemCount(): Int = list.size
    }
}
