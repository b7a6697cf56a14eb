/*
 * Shows the user's personal home screen: a header with profile data, a toolbar that fades in over
 * a zoomable background, and a list of tool items with paged visit history. findViews wires the
 * views, subscribes to five view-model streams, sizes views for the status bar and starts a local
 * load. onResume, onHiddenChanged and some notifications call refreshData, and its results return
 * through the observers to bindUserData, applyPageInfo, refreshChangedItem and
 * updateProfileProgress. The paging fields are set from server page info and advanced by the
 * adapter's load-more callback, while shouldCheckReward gates a reward dialog shown at most once
 * per day.
 */
package app.centerhome

import app.account2.ServiceConfig
import app.action.ActionRouter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ThrottledClickListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.UserEditProfileEntity
import com.iqiyi.ishow.beans.mine.AnchorListItem
import com.iqiyi.ishow.beans.mine.BaseItem
import com.iqiyi.ishow.beans.mine.MineBean
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.UserCenterProfileIntent
import com.iqiyi.ishow.core.aroute.intent.UserIntent
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mine.view.MineHeaderView
import com.iqiyi.ishow.view.nested_scroll.NestedScrollLayout
import app.config6.RuntimeUtils
import app.widget.DensityUtils
import app.log10.DrawableUtils
import app.fragment.BaseFragment
import image3.ImageHelper
import image3.ImageOptions
import jalsaria.JalsaRiaDialogs
import mine.MineViewModel
import mine.MineViewModelFactory
import app.mine.tool.MineToolAdapter
import app.notify.NotificationCenter
import app.net3.ShowRequests
import app.widget.ProfileRewardTipDialog
import app.util4.AppPreferences
import app.util4.DateUtils2
import app.util4.StatusBarUtil

open class MineHomeFragment : BaseFragment(), NotificationCenter.Observer {

    /**
     * Both this and getRpage return the same constant, so either accessor reports the same page
     * name.
     */
    override fun getRpageKey(): String {
        return "xc_center_home"
    }

    override fun getRpage(): String {
        return getRpageKey()
    }

    /**
     * Created on first access, which happens in observeViewModel during findViews; the factory
     * builds it scoped to this fragment.
     */
    private val viewModel: MineViewModel by lazy {
        ViewModelProvider(this, MineViewModelFactory()).get(MineViewModel::class.java)
    }

    private var editButton: AppCompatImageView? = null
    private var settingButton: AppCompatImageView? = null

    private var headerView: MineHeaderView? = null
    private var toolbarContainer: FrameLayout? = null

    private var bgImage: SimpleDraweeView? = null
    private var recyclerView: RecyclerView? = null

    private var nestedLayout: NestedScrollLayout? = null
    private var toolbarNickName: AppCompatTextView? = null
    private var headerAvatar: SimpleDraweeView? = null
    private var toolbarContent: LinearLayout? = null
    private var toolbarBg: View? = null
    private var profileProgress: TextView? = null

    /**
     * These start at 10 and 1 but are replaced by server page info in bindUserData and
     * applyPageInfo; a missing pageInfo sets page and pageSize to 0 and hasMore to false.
     */
    private var pageSize = 10
    private var page = 1
    private var hasMore = true
    /**
     * Cleared by notifications 1994, 2319 and 2321 and set again when the fragment is hidden;
     * while false, checkDailyReward returns without showing anything.
     */
    private var shouldCheckReward = true

    /**
     * The adapter's callback asks for the next page, incrementing page before the request, so page
     * 1 with hasMore true requests page 2; the reply arrives through visitHistoryData into
     * applyPageInfo, which resets page to the server's value.
     */
    private val adapter: MineToolAdapter by lazy {
        MineToolAdapter {
            if (hasMore) {
                page++
                viewModel.loadVisitHistory(page, pageSize)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * The views must be found before the setup calls below, because those read the fields. The
     * local load comes last, so observers and views are ready when its result is delivered.
     */
    override fun findViews(view: View) {
        editButton = view.findViewById(R.id.iv_mine_edit)
        settingButton = view.findViewById(R.id.iv_mine_set)
        headerView = view.findViewById(R.id.header_view)
        toolbarContainer = view.findViewById(R.id.fl_toolbar)
        bgImage = view.findViewById(R.id.iv_mine_bg)
        recyclerView = view.findViewById(R.id.recycler_view)
        nestedLayout = view.findViewById(R.id.nested_layout)
        toolbarNickName = view.findViewById(R.id.tv_toolbar_nick_name)
        headerAvatar = view.findViewById(R.id.iv_header_avatar)
        toolbarContent = view.findViewById(R.id.ll_toolbar_content)
        toolbarBg = view.findViewById(R.id.toolbar_bg)
        profileProgress = view.findViewById(R.id.tv_profile_progress)

        observeViewModel()
        applyStatusBarInset()
        setupNestedScroll()
        setupRecyclerView()

        editButton?.setOnClickListener(clickListener)
        settingButton?.setOnClickListener(clickListener)
        // These children live inside the header, so they are found through it and share the same
        // id-based listener.
        headerView?.run {
            findViewById<View>(R.id.tv_anchor_cert)?.setOnClickListener(clickListener)
            findViewById<View>(R.id.fl_avatar_area)?.setOnClickListener(clickListener)
            findViewById<View>(R.id.ll_nickname_area)?.setOnClickListener(clickListener)
        }

        viewModel.loadLocalHomeInfo(context)
    }

    /**
     * Dispatches throttled clicks by view id. For avatar and nickname, checkLoginAndOpenSpace runs
     * while the pingback argument is built, so navigation happens first and the tag records login
     * state. The edit pingback is sent only when openUserProfile reports a logged-in user.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onSafeClick(v: View?) {
            when (v?.id) {
                R.id.tv_anchor_cert -> openIdentityPage()
                R.id.iv_mine_edit -> if (openUserProfile()) {
                    CenterHomeReporter.sendPingback(
                        "centerhome_edit",
                        "centerhome_edit"
                    )
                }
                R.id.iv_mine_set -> {
                    ActionRouter.getInstance().handleAction(context, "60014")
                    CenterHomeReporter.sendPingback(
                        "centerhome_setting",
                        "centerhome_setting"
                    )
                }
                R.id.fl_avatar_area -> CenterHomeReporter.sendPingback(
                    CenterHomeReporter.getInfoName(),
                    (if (checkLoginAndOpenSpace()) "centerhome_info_head" else "centerhome_info_login")
                )
                R.id.ll_nickname_area -> CenterHomeReporter.sendPingback(
                    CenterHomeReporter.getInfoName(),
                    (if (checkLoginAndOpenSpace()) "centerhome_info_nickname" else "centerhome_info_login")
                )
            }
        }
    }

    /**
     * Each stream feeds one binding method; the observers are tied to the fragment's lifecycle.
     */
    private fun observeViewModel() {
        viewModel.minePageData.observe(this) { result ->
            bindUserData(result)
        }

        viewModel.errorData.observe(this) { error ->
            onLoadError(error)
        }

        viewModel.visitHistoryData.observe(this) { data ->
            applyPageInfo(data)
        }

        viewModel.anchorListData.observe(this) { data ->
            refreshChangedItem(data)
        }

        viewModel.profileData.observe(this) { data ->
            updateProfileProgress(data)
        }
    }

    /**
     * Toolbar height becomes status bar plus 44dp, the header's top margin equals the status bar,
     * and the background becomes status bar plus 206dp. Example: a 72px status bar at density 3
     * gives a 204px toolbar and a 690px background. Debug builds use a zero inset and a light
     * status bar.
     */
    private fun applyStatusBarInset() {
        val statusBarHeight = if (!RuntimeUtils.isDebugBuild()) {
            StatusBarUtil.getStatusBarHeight(context)
        } else {
            0
        }

        // 动态设置titleBar
        toolbarContainer?.layoutParams?.let {
            it.height = statusBarHeight + DensityUtils.dp2px(context, 44f)
        }

        // 动态设置header的上外边距
        (headerView?.layoutParams as LinearLayout.LayoutParams).topMargin = statusBarHeight

        (bgImage?.layoutParams as FrameLayout.LayoutParams).height =
            statusBarHeight + DensityUtils.dp2px(context, 206f)

        if (RuntimeUtils.isDebugBuild()) {
            setStatusBarLight()
        } else {
            setStatusBarDark()
        }
    }

    /**
     * The list offset is the toolbar height minus 10dp, so this must run after applyStatusBarInset
     * has set that height (204px minus 30px gives 174px). Scroll offset changes are forwarded to
     * onScrollOffsetChanged.
     */
    private fun setupNestedScroll() {
        nestedLayout?.run {
            setHeaderView(this@MineHomeFragment.headerView)
            toolbarContainer?.layoutParams?.let {
                setRVOffset(it.height - DensityUtils.dp2px(context, 10f))
            }
            setTargetView(recyclerView)
            setZoomConfig(NestedScrollLayout.ZoomConfig(bgImage, DensityUtils.dp2px(context, 103f)))
            setOffsetChangeListener { onScrollOffsetChanged(it) }
        }
    }

    /**
     * With no item animator, notifyItemChanged from refreshChangedItem redraws in place;
     * over-scroll glow is disabled.
     */
    private fun setupRecyclerView() {
        recyclerView?.run {
            adapter = this@MineHomeFragment.adapter
            layoutManager = LinearLayoutManager(context)
            itemAnimator = null
            overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    /**
     * Refresh cases reload only while the fragment is resumed and visible; otherwise onResume or
     * onHiddenChanged reloads later. Clearing shouldCheckReward first stops the resulting profile
     * reply from opening the reward dialog.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any) {
        when (id) {
            1994,
            2319 -> {
                shouldCheckReward = false
                if (isResumed && !isHidden) {
                    refreshData()
                }
            }
            2321 -> {
                profileProgress?.visibility = View.GONE
                shouldCheckReward = false
                if (isResumed && !isHidden) {
                    refreshData()
                }
            }
            2252 -> {
                if (isResumed && !isHidden) {
                    // Falls back to an empty string when no argument is passed or the first one is
                    // not a String.
                    val content = if (args.isNotEmpty() && args[0] is String) {
                        args[0] as String
                    } else {
                        ""
                    }
                    JalsaRiaDialogs.getInstance().showContainerWithTitle(
                        childFragmentManager,
                        ServiceConfig.getInstance().accountSource.nickName,
                        ServiceConfig.getInstance().accountSource.avatarUrl,
                        content
                    )
                }
            }
            2024 -> {
                // At least two arguments are required, but only the first is read; the request is
                // sent only when it equals "create_private_voice_room".
                if (args.size < 2) {
                    return
                }
                val action = args[0] as String
                if (!TextUtils.isEmpty(action)
                    && TextUtils.equals(action, "create_private_voice_room")
                ) {
                    ShowRequests
                        .createPrivateLantaRen2(ServiceConfig.getInstance().accountSource.userId, "", "home")
                }
            }
            2142 -> {
                // The first argument is taken as an action string and passed to the router when it
                // is non-empty.
                if (args.size < 1) {
                    return
                }
                val action = args[0] as String
                if (!TextUtils.isEmpty(action)) {
                    ActionRouter.getInstance().handleAction(context, action)
                }
            }
        }
    }

    /**
     * A null pair is ignored. The avatar placeholder is the default drawable only when the user is
     * logged in and userInfo exists, otherwise transparent. Sex "2" picks the female background
     * and any other value, including null, the male one; test builds use the alt variants. Paging
     * comes from the first AnchorListItem, for example page 1 of 3 gives hasMore true and page 3
     * of 3 gives false. With no such item, paging is left unchanged.
     */
    private fun bindUserData(data: Pair<MineBean, List<BaseItem>>?) {
        if (data == null) {
            return
        }

        val nickName = data.first.userInfo?.nick_name ?: ""
        val avatarUrl = data.first.userInfo?.user_icon ?: ""

        setUserInfoUi(
            nickName, avatarUrl, if (ServiceConfig.getInstance().accountSource.isLoggedIn && data.first.userInfo != null) {
                R.drawable.icon_user_default_avatar
            } else {
                R.color.transparent
            }
        )

        headerView?.setData(data.first)

        val gender = data.first.userInfo?.sex
        val imgUrl = if (gender == "2") {
            if (RuntimeUtils.isTestBuild()) {
                "https://img.example/fix/sc/alt_bg_mine_female@3x.png"
            } else {
                "https://img.example/fix/sc/bg_mine_female@3x.png"
            }
        } else {
            if (RuntimeUtils.isTestBuild()) {
                "https://img.example/fix/sc/alt_bg_mine_male@3x.png"
            } else {
                "https://img.example/fix/sc/bg_mine_male@3x.png"
            }
        }
        loadBackground(imgUrl)

        adapter.setItems(data.second)

        val anchorItem = data.second.filterIsInstance<AnchorListItem>().firstOrNull() ?: return
        pageSize = anchorItem.pageInfo?.pageSize ?: 0
        page = anchorItem.pageInfo?.page ?: 0
        hasMore = page < (anchorItem.pageInfo?.totalPage ?: 0)
    }

    /**
     * Alpha ramps linearly over offsets 0 to 0.2: an offset of 0.1 gives 0.5, 0.2 or more gives 1,
     * and 0 or less gives 0. Outside debug builds the status bar turns light once scrolled and
     * dark at rest. The view check drops callbacks that arrive after the view is gone. Both
     * buttons are tinted black on every call, whatever the offset.
     */
    private fun onScrollOffsetChanged(value: Float) {
        view ?: return
        var alpha = 0f
        if (value > 0) {
            alpha = if (value >= 0.2f) {
                1f
            } else {
                value * 5
            }
            if (!RuntimeUtils.isDebugBuild()) {
                setStatusBarLight()
            }
        } else if (!RuntimeUtils.isDebugBuild()) {
            setStatusBarDark()
        }

        toolbarContent?.alpha = alpha
        toolbarBg?.alpha = alpha

        DrawableUtils.tintImage(editButton, 0xff000000.toInt())
        DrawableUtils.tintImage(settingButton, 0xff000000.toInt())
    }

    /**
     * When logged out, the nickname is blanked and hidden and the avatar URL is emptied, so the
     * avatar view shows only the placeholder passed in by bindUserData.
     */
    private fun setUserInfoUi(nickName: String, avatarUrl: String, defaultAvatarId: Int) {
        val isLogin = ServiceConfig.getInstance().accountSource.isLoggedIn
        val toolbarNickName = if (isLogin) nickName else ""
        val toolbarAvatarUrl = if (isLogin) avatarUrl else ""
        this.toolbarNickName?.let {
            it.text = toolbarNickName
        }
        ImageHelper.displayUrlWithOptions(
            headerAvatar,
            toolbarAvatarUrl,
            ImageOptions.ImageOptionsBuilder()
                .setProgressiveEnabled(true)
                .setPlaceholderResId(defaultAvatarId)
                .build()
        )
        this.toolbarNickName?.let {
            it.visibility = if (isLogin) View.VISIBLE else View.GONE
        }
    }

    /**
     * Derives paging the same way as bindUserData. Paging is updated even when the item list is
     * null or empty, but the adapter is touched only for a non-empty list.
     */
    private fun applyPageInfo(data: AnchorListItem) {
        pageSize = data.pageInfo?.pageSize ?: 0
        page = data.pageInfo?.page ?: 0
        hasMore = page < (data.pageInfo?.totalPage ?: 0)
        data.items?.let {
            if (it.isNotEmpty()) {
                adapter.refreshRecent(false, it)
            }
        }
    }

    private fun onLoadError(error: Throwable) {
    }

    /**
     * The item's position is found by equality in the adapter's list; when it is absent, indexOf
     * returns -1 and nothing is redrawn.
     */
    private fun refreshChangedItem(data: AnchorListItem) {
        adapter.items.indexOf(data).takeIf { it >= 0 }?.let {
            adapter.notifyItemChanged(it)
        }
    }

    /**
     * Starts two loads whose results come back through minePageData and profileData.
     */
    private fun refreshData() {
        viewModel.loadMinePageInfo()
        viewModel.loadUserProfile()
    }

    /**
     * Only a total below 100 shows the text and checks the reward, for example 60 gives
     * "资料完成度60%". At 100 or more the view keeps its current visibility; notification 2321 is what
     * hides it.
     */
    private fun updateProfileProgress(data: UserEditProfileEntity) {
        if (data.profileStateInfo!!.total_progress < 100) {
            profileProgress?.visibility = View.VISIBLE
            profileProgress?.text = StringBuilder().append("资料完成度")
                .append(data.profileStateInfo?.total_progress)
                .append('%').toString()
            checkDailyReward()
        }
    }

    /**
     * The counter key includes today's date, so a count below 1 shows the dialog and stores 1,
     * limiting it to once per date. Yesterday's key is then deleted so daily counters do not pile
     * up; keys from earlier days are not touched.
     */
    private fun checkDailyReward() {
        if (!shouldCheckReward) {
            return
        }

        val daySaveCountKey = "KEY_DAY_SHOW_COUNT_REWARD_" + DateUtils2.getTodayDate()
        val count = AppPreferences.getInstance().getIntValue(daySaveCountKey, 0)
        if (count < 1) {
            showRewardDialog()
            AppPreferences.getInstance().putIntValue(daySaveCountKey, count + 1)
        }

        val lastDaySaveCountKey = "KEY_DAY_SHOW_COUNT_REWARD_" + DateUtils2.getYesterdayDate()
        if (AppPreferences.getInstance().containsKey(lastDaySaveCountKey)) {
            AppPreferences.getInstance().removeKey(lastDaySaveCountKey)
        }
    }

    /**
     * The dialog is shown on the parent fragment manager, and its result goes to
     * onRewardDialogResult.
     */
    private fun showRewardDialog() {
        ProfileRewardTipDialog.newInstance(true).run {
            setListener { onRewardDialogResult(it) }
            showDialog(this@MineHomeFragment.parentFragmentManager)
        }
    }

    private fun onRewardDialogResult(confirmed: Boolean) {

    }

    /**
     * Outside debug builds, opens the user's identAction when one is present; otherwise it does
     * nothing.
     */
    private fun openIdentityPage() {
        val user = viewModel.mineBean?.userInfo
        if (!RuntimeUtils.isDebugBuild()) {
            user?.identAction?.let {
                ActionRouter.getInstance().handleAction(context, it)
            }
        }
    }

    /**
     * Returns the login state, not whether a page opened: a logged-in user with no loaded mineBean
     * gets true, but no navigation happens.
     */
    private fun checkLoginAndOpenSpace(): Boolean {
        val user = viewModel.mineBean?.userInfo
        val isLoggedIn = ServiceConfig.getInstance().accountSource.isLoggedIn
        if (!isLoggedIn) {
            ServiceConfig.getInstance().loginRouter.openLoginPage(activity)
        } else {
            user?.let {
                QXRoute.toUserPersonalSpaceActivity(activity, UserIntent())
            }
        }
        return isLoggedIn
    }

    /**
     * Like checkLoginAndOpenSpace, this returns the login state. When logged in and user data is
     * loaded, it opens the profile editor with the user and their is_anchor flag.
     */
    private fun openUserProfile(): Boolean {
        val user = viewModel.mineBean?.userInfo
        val isLoggedIn = ServiceConfig.getInstance().accountSource.isLoggedIn
        if (!isLoggedIn) {
            ServiceConfig.getInstance().loginRouter.openLoginPage(activity)
        } else {
            user?.let {
                QXRoute.toUserCenterProfileActivity(context, UserCenterProfileIntent(it, it.is_anchor))
            }
        }
        return isLoggedIn
    }

    /**
     * Becoming visible reloads the data. Hiding re-arms shouldCheckReward, so the next visible
     * profile load can offer the daily reward again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshData()
        } else {
            shouldCheckReward = true
        }
    }

    /**
     * Notifications 2024 and 2142 are added here and removed in onPause, so they are handled only
     * while the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            refreshData()
        }
        NotificationCenter.getInstance().apply {
            addObserver(this@MineHomeFragment, 2024)
            addObserver(this@MineHomeFragment, 2142)
        }
    }

    override fun onPause() {
        super.onPause()
        NotificationCenter.getInstance().apply {
            removeObserver(this@MineHomeFragment, 2024)
            removeObserver(this@MineHomeFragment, 2142)
        }
    }

    override fun registerNotifications() {
        NotificationCenter.getInstance().apply {
            addObserver(this@MineHomeFragment, 2319)
            addObserver(this@MineHomeFragment, 2321)
            addObserver(this@MineHomeFragment, 2252)
            addObserver(this@MineHomeFragment, 1994)
            addObserver(this@MineHomeFragment, 2024)
            addObserver(this@MineHomeFragment, 2142)
        }
    }

    /**
     * Only the four notifications handled while visible are removed here; 2024 and 2142 are
     * removed in onPause.
     */
    override fun unRegisterNotifications() {
        NotificationCenter.getInstance().apply {
            removeObserver(this@MineHomeFragment, 2319)
            removeObserver(this@MineHomeFragment, 2321)
            removeObserver(this@MineHomeFragment, 2252)
            removeObserver(this@MineHomeFragment, 1994)
        }
    }

    /**
     * FIT_XY stretches the image to the background view's bounds, whose height was set in
     * applyStatusBarInset.
     */
    private fun loadBackground(imgUrl: String) {
        ImageHelper.displayUrlWithOptions(
            bgImage,
            imgUrl,
            ImageOptions.ImageOptionsBuilder()
                .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build()
        )
    }

}
