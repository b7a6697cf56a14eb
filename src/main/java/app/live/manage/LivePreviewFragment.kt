/*
 * Runs the screen where an anchor sets a title, live mode, category tag, cover and options before
 * going live, then asks a LiveViewModel shared with the host activity to start the broadcast.
 * onViewCreated gets the view model, binds the views and subscribes to its LiveData. Those streams
 * carry init info, MCU info, recommend images and one category list per mode, and each one
 * repaints part of the screen. A start tap runs onStartLiveClick, then an optional weekly risk
 * dialog, then requestStartLive, which may first demand location for some anchor types. It then
 * calls viewModel.prepareForFragment, and finally checkAndStartLive, which validates the input and
 * passes a StartLiveParams to the view model. The selection state of function items 0 (notify
 * fans) and 1 (location) is where the UI holds those choices until checkAndStartLive reads it.
 */
package app.live.manage

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.iqiyi.ishow.beans.CommonAlertAction
import com.iqiyi.ishow.beans.SimpleBubbleModel
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.core.aroute.intent.WebIntent
import com.iqiyi.ishow.calritec.view.PubFunctionBtn
import com.iqiyi.ishow.view.AlertActionDialog
import com.iqiyi.ishow.view.BubblePopup
import com.iqiyi.ishow.view.ConfirmDialog
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.live.collection.event.EventType
import com.iqiyi.melmetor.live.preview.view.ImeSupportEditText
import com.iqiyi.melmetor.live.preview.view.TitleTimesTipView
import com.iqiyi.melmetor.live.view.FlowTagLayout
import com.iqiyi.melmetor.live.view.LinearFunLayout
import com.iqiyi.melmetor.live.view.LinearShareLayout
import com.iqiyi.melmetor.live.view.PreviewCover
import com.iqiyi.melmetor.model.AnchorRecommendImageInfo
import com.iqiyi.melmetor.model.LiveCatetory
import com.iqiyi.melmetor.model.LiveInitInfo
import com.iqiyi.melmetor.ui.activity.MainActivity2
import com.iqiyi.melmetor.ui.custom_view.ShareView

import app.action.ActionRouter
import app.base2.BaseFragment
import app.base2.CommonShowDialog
import app.bootstrap.AppBootstrap
import app.restrictions.PermissionChecker
import cover.CoverImageStore
import app.widget.DensityUtils
import app.event3.EventReporter
import app.filter.FilterManager
import app.callback5.CallbackRegistry
import app.notify.NotificationCenter
import app.gift3.NumberUtils
import app.permission.PermissionRequester
import app.update.AppPrefs
import app.notice.QosLogReporter
import app.config2.UserSession
import liveshow.LiveCoverModel
import liveshow.StartLiveParams
import ui.dialog3.CommonTipDialog
import tracking.EventTracker
import app.util4.AppPreferences
import app.util4.AppUtils
import app.util4.LocationUtils
import app.util4.MediaUtils
import app.util4.ToastHelper
import app.live.viewmodel.ActivityViewModelFactory
import app.live.viewmodel.LiveViewModel

/**
 * View fields are nullable and filled only by bindViews, so every use goes through ?. or an
 * explicit null check.
 */
class LivePreviewFragment : BaseFragment() {
    private var containerView: View? = null
    private var previewCover: PreviewCover? = null
    private var titleInput: ImeSupportEditText? = null
    private var titleTimesTip: TitleTimesTipView? = null
    private var modeTabs: HomeLiveTabIndicator? = null
    private var labelLoadingFailure: View? = null
    private var horizontalButton: View? = null
    private var verticalButton: View? = null
    private var functionLayout: LinearFunLayout? = null
    private var audioMusicButton: PubFunctionBtn? = null
    private var startButton: AppCompatTextView? = null
    private var tagLayout: FlowTagLayout? = null
    private var labelLayout: View? = null
    private var tagScrollView: ScrollView? = null
    private var cameraFunctionLayout: View? = null
    private var gameFunctionLayout: View? = null
    /**
     * Assigned in onViewCreated before bindViews and observeViewModel; any earlier access throws
     * because of lateinit.
     */
    private lateinit var viewModel: LiveViewModel

    /**
     * Built lazily on first use, which is inside showInitFailureDialog after its activity null
     * check, and then reused for later failures.
     */
    private val alertDialogLazy = lazy { ConfirmDialog(activity) }
    private val alertDialog: ConfirmDialog get() = alertDialogLazy.value

    /**
     * Item 0 toggles "notify fans" locally; item 1 is the location item, where a tap while
     * unselected asks for location and a tap while selected asks to give up nearby recommendation.
     * checkAndStartLive later turns both selection states into notifyFans and showLocation.
     */
    fun setupFunctionLayout() {
        functionLayout?.setItemClickListener(object : LinearFunLayout.ItemClickListener {
            override fun onItemClick(v: View, itemId: Int) {
                when (itemId) {
                    0 -> {
                        v.isSelected = !v.isSelected
                        // The toast appears only when the item is switched on, not when it is
                        // switched off.
                        if (v.isSelected) {
                            ToastHelper.showText("\u5f00\u64ad\u65f6\u901a\u77e5\u6211\u7684\u7c89\u4e1d")
                        }
                    }
                    1 -> {
                        if (!v.isSelected) {
                            requestLocationUpdate()
                        } else {
                            showDiscardRecommendDialog()
                        }
                    }
                }
            }
        })
    }

    /**
     * Below API 23 this is always true, since runtime permissions do not apply there. From 23 on
     * it needs a non-null context and a check result of 0, which is
     * PackageManager.PERMISSION_GRANTED.
     */
    private fun hasLocationPermission(): Boolean {
        val ctx = hostContext
        return !(Build.VERSION.SDK_INT >= 23 && (ctx == null || PermissionChecker.checkPermission(ctx, "android.permission.ACCESS_FINE_LOCATION") != 0))
    }

    // The cached value is "<title>#<count>"; returns true once the same title has been used three times in a row.
    private fun updateRoomNameSuffix(roomName: String): Boolean {
        // Example: a stored "Foo#2" with roomName "Foo" becomes "Foo#3" and returns true. A later
        // "Foo#3" counts to 4, returns true and is clamped back to "Foo#3". A different title
        // resets the value to "Bar#1" and returns false.
        var autoIncrement = false
        val raw = AppPrefs.getInstance(hostContext).getString2("room_name")
        if (TextUtils.isEmpty(raw)) {
            AppPrefs.getInstance(hostContext).putString("room_name", "$roomName#1")
        } else {
            // A title containing '#' splits into more than two parts, so the stored value is left
            // as it is and false is returned.
            val parts = raw!!.split(Regex("#")).toTypedArray()
            if (parts.size == 2) {
                if (parts[0] == roomName) {
                    try {
                        // A count that does not parse is logged, nothing is written, and the
                        // method returns false.
                        var count = parts[1].toInt()
                        count += 1
                        autoIncrement = count >= 3
                        count = Math.min(count, 3)
                        val newValue = "$roomName#$count"
                        AppPrefs.getInstance(hostContext).putString("room_name", newValue)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                } else {
                    AppPrefs.getInstance(hostContext).putString("room_name", "$roomName#1")
                }
            }
        }
        return autoIncrement
    }

    /**
     * The three category streams map to live modes: categoryData to mode 1 (video), category2Data
     * to 2 (voice) and category4Data to 4 (game). Posting null to the streams unwrapped with !!
     * would throw here.
     */
    private fun observeViewModel() {
        viewModel.liveInitInfoData.observe(this) { info -> applyLiveInitInfo(info!!) }
        viewModel.mcuInfoData.observe(this) { info -> onMcuInfoChanged(info) }
        viewModel.initErrorData.observe(this) { error -> showInitFailureDialog(error) }
        viewModel.anchorRecommendData.observe(this) { info -> onRecommendImageChanged(info) }
        viewModel.categoryData.observe(this) { category -> onVideoCategoryLoaded(category!!) }
        viewModel.categoryErrorData.observe(this) { error -> onVideoCategoryError(error) }
        viewModel.category4Data.observe(this) { category -> onGameCategoryLoaded(category!!) }
        viewModel.category4ErrorData.observe(this) { error -> onGameCategoryError(error) }
        viewModel.category2Data.observe(this) { category -> onVoiceCategoryLoaded(category!!) }
        viewModel.category2ErrorData.observe(this) { error -> onVoiceCategoryError(error) }
    }

    /**
     * Prefills the title, shows the repeat-title tip, enables start when an MCU token exists, and
     * sets the notify-fans quota state.
     */
    private fun applyLiveInitInfo(info: LiveInitInfo) {
        val roomName = info.room_name
        if (roomName != null) {
            titleInput?.setText(roomName)
            val editable = titleInput?.text
            if (editable != null) {
                // Moves the caret to the end of the prefilled title.
                titleInput?.setSelection(editable.toString().length)
            }
            // The tip shows once the same title has arrived three or more times in a row, as
            // counted by updateRoomNameSuffix.
            if (updateRoomNameSuffix(roomName)) {
                titleTimesTip?.visibility = View.VISIBLE
            } else {
                titleTimesTip?.visibility = View.GONE
            }
        }
        val mcuInfo = info.mcuInfo
        // The start button stays in Preparing, as set in bindViews, until a user token shows up
        // here or through onMcuInfoChanged.
        if (mcuInfo != null && mcuInfo.userToken != null) {
            setLiveStatus(LiveStatus.Active)
        }
        updatePushRemain(info.pushRemainNum, info.pushMaxNum)
    }

    /**
     * Example: remainNumStr "2" leaves the notify item enabled and selected. "0", or any value
     * that NumberUtils.parseInt does not make positive, disables and deselects it, dims it to half
     * alpha and shows a bubble carrying maxNumStr. Deselecting it makes checkAndStartLive send
     * notifyFans "2".
     */
    private fun updatePushRemain(remainNumStr: String?, maxNumStr: String?) {
        val pushView = functionLayout?.getItemView(0) ?: return
        if (NumberUtils.parseInt(remainNumStr ?: "") > 0) {
            pushView.isSelected = true
            pushView.isEnabled = true
            pushView.alpha = 1f
        } else {
            pushView.isSelected = false
            pushView.isEnabled = false
            pushView.alpha = 0.5f
            val text = String.format("每日限%s次开播通知哦~", maxNumStr ?: "")
            // Posted so the bubble is placed after the anchor view has been laid out.
            pushView.post { showPushLimitBubble(pushView, text) }
        }
    }

    private fun showPushLimitBubble(anchor: View, text: String) {
        // The posted runnable may run after the fragment is detached, so it stops there.
        if (!isAdded || activity == null) return
        val popup = SimpleBubbleModel(activity, anchor, text)
        popup.setyOffset(-5)
        popup.setGravity(0)
        BubblePopup.show(popup)
    }

    /**
     * The error itself is not shown. The dialog cannot be cancelled, and confirming leaves the
     * preview through onInitFailureConfirmed.
     */
    private fun showInitFailureDialog(error: Throwable?) {
        if (activity == null) return
        alertDialog.setTitle("初始化失败，请重新开播试试")
        alertDialog.setButtonsVisible(false)
        alertDialog.setCancelable(false)
        alertDialog.setCancelText(R.string.i_see)
        alertDialog.setOkListener { onInitFailureConfirmed() }
        alertDialog.show()
    }

    private fun onInitFailureConfirmed() {
        // Opens MainActivity2 with argument 0 and then closes the current activity.
        MainActivity2.startMainActivity(activity, 0)
        finishActivity()
    }

    /**
     * Any emission, null included, moves the start button to Active.
     */
    private fun onMcuInfoChanged(info: LiveInitInfo.MCUInfo?) {
        setLiveStatus(LiveStatus.Active)
    }

    private fun onRecommendImageChanged(info: AnchorRecommendImageInfo?) {
        // The same update also runs on each mode-tab switch, so the cover follows the current
        // mode's aspect.
        updateRecommendImage(info)
    }

    private fun onVideoCategoryLoaded(category: LiveCatetory) {
        updateCategoryUi(category)
    }

    private fun onVideoCategoryError(error: Throwable?) {
        // Each of the three category error handlers shows the retry view through style 2; tapping
        // it calls onRetryLoadClick.
        setLayoutStyle(2)
    }

    private fun onGameCategoryLoaded(category: LiveCatetory) {
        updateCategoryUi(category)
    }

    private fun onGameCategoryError(error: Throwable?) {
        setLayoutStyle(2)
    }

    private fun onVoiceCategoryLoaded(category: LiveCatetory) {
        updateCategoryUi(category)
    }

    private fun onVoiceCategoryError(error: Throwable?) {
        setLayoutStyle(2)
    }

    /**
     * Used by requestLocationUpdate on its silent path, so a first visit without permission gets a
     * hint bubble instead of a dialog.
     */
    private fun showLocationBubble() {
        val locationView = functionLayout?.getItemView(1) ?: return
        if (!isAdded || activity == null) return
        val popup = SimpleBubbleModel(activity, locationView, "打开定位，获得附近推荐展示")
        popup.setyOffset(-5)
        popup.setGravity(0)
        BubblePopup.show(popup)
    }

    private fun showConfigTips() {
        val tips = viewModel.sessionState.popupMsg
        // An empty popupMsg counts as no message.
        val popupTip: String? = if (tips != null && tips.isNotEmpty()) tips else null
        if (popupTip != null) {
            // Posted so the dialog is shown after the view has finished its current pass.
            view?.post { showCommonTips(popupTip) }
        }
    }

    private fun showCommonTips(tips: String) {
        if (activity == null) return
        CommonTipDialog.CommonTipBuilder()
            .setContent(tips)
            .show(childFragmentManager, "CommonTipsDialog")
    }

    private fun updateCategoryUi(category: LiveCatetory) {
        // When showNotifyFans is not 1 the notify item is hidden and deselected, which makes
        // notifyFans "2". When it is 1, its current visibility and selection are kept.
        val pushView = functionLayout?.getItemView(0)
        if (pushView != null) {
            pushView.visibility = if (1 == category.showNotifyFans) pushView.visibility else View.GONE
            pushView.isSelected = if (1 == category.showNotifyFans) pushView.isSelected else false
        }
        updateCategoryTags(category)
        // An empty action string is passed when the category has no taskMsg.
        functionLayout?.setTaskAction(category.taskMsg?.actionType ?: "")
    }

    /**
     * Style 1 shows the tag list, style 2 shows the load-failure view and style 3 hides both, as a
     * loading state. Styles 2 and 3 also hide function item 2, and style 1 does not show it again.
     * Any other value changes nothing.
     */
    private fun setLayoutStyle(style: Int) {
        if (!isAdded || hostContext == null) return
        val discardView = functionLayout?.getItemView(2)
        when (style) {
            1 -> {
                tagLayout?.visibility = View.VISIBLE
                labelLoadingFailure?.visibility = View.GONE
            }
            2 -> {
                tagLayout?.visibility = View.GONE
                labelLoadingFailure?.visibility = View.VISIBLE
                discardView?.visibility = View.GONE
            }
            3 -> {
                tagLayout?.visibility = View.GONE
                labelLoadingFailure?.visibility = View.GONE
                discardView?.visibility = View.GONE
            }
        }
    }

    private fun updateRecommendImage(info: AnchorRecommendImageInfo?) {
        if (info == null) {
            ToastHelper.showLongRes(R.string.preview_live_page_get_image_failed_tip)
        }
        val cover = LiveCoverModel.fromRecImageInfo(info)
        // Mode 4 uses the 16:9 cover URL and the other modes use the default one. The same URL
        // feeds the cover view, the share layout and CoverImageStore.
        val imageUrl = if (!viewModel.sessionState.isLiveMode4) cover.coverUrl else cover.coverUrl16x9
        previewCover?.setCoverUrl(imageUrl)
        previewCover?.setStatus(cover.authStatus)

        val shareView = view
        if (shareView != null) {
            val shareLayout = shareView.findViewById<LinearShareLayout>(R.id.ll_share)
            if (shareLayout != null) {
                shareLayout.setShareInfo(
                    "room",
                    viewModel.sessionState.liveId,
                    viewModel.sessionState.roomId,
                    UserSession.getUserId(),
                    imageUrl,
                    513
                )
                shareLayout.setShareContent(UserSession.getNickName())
                // The share layout is marked uploaded only when a non-empty URL exists.
                shareLayout.setUploaded(!(imageUrl == null || imageUrl.isEmpty()))
            }
        }
        CoverImageStore.save(hostContext, imageUrl)
        LiveStatsReporter.reportFuncStart()
    }

    private fun updateCategoryTags(category: LiveCatetory?) {
        // A null category or an empty list leaves the tags and label area as they were.
        if (category == null) return
        val tags = category.category
        if (tags == null || tags.isEmpty()) return
        // Scrolls back to the top after the new tags have been laid out.
        tagScrollView?.post { scrollTagsToTop() }
        setLayoutStyle(1)
        // For region "suike" the top-level list is shown. Elsewhere it is the sub-category list of
        // the first entry, which matches firstLiveCateId in checkAndStartLive.
        val filtered = if (TextUtils.equals(AppBootstrap.getInstance().cachedRegion, "suike")) {
            tags
        } else {
            tags.get(0)?.subCateList
        }
        tagLayout?.setData(filtered)
        if (tagLayout != null) {
            // Selects again the tag chosen before, so switching modes or reloading keeps the
            // anchor's choice where the id still exists.
            tagLayout!!.setSelectedItem(tagLayout!!.historySelectId ?: "")
        }
        // An empty list hides the label area, and checkAndStartLive then rejects the start with a
        // "choose a type" toast.
        labelLayout?.visibility = if (filtered == null || filtered.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun scrollTagsToTop() {
        tagScrollView?.fullScroll(ScrollView.FOCUS_UP)
    }

    /**
     * Preparing disables the start button and the mode tabs, so the mode cannot change while a
     * start is pending; Active enables both again. The static ShareView.infoIncomplete flag is set
     * to false for Preparing and true for Active.
     */
    private fun setLiveStatus(status: LiveStatus) {
        when (status) {
            LiveStatus.Preparing -> {
                ShareView.infoIncomplete = false
                if (startButton != null) {
                    startButton!!.isEnabled = false
                    startButton!!.text = getString(R.string.starting_live)
                    startButton!!.setBackgroundResource(R.drawable.start_live_btn_unselected)
                }
                if (modeTabs != null) {
                    modeTabs!!.isEnabled = false
                }
            }
            LiveStatus.Active -> {
                ShareView.infoIncomplete = true
                if (startButton != null) {
                    startButton!!.isEnabled = true
                    startButton!!.text = getString(R.string.start_live)
                    startButton!!.setBackgroundResource(R.drawable.start_live_btn_selector)
                }
                if (modeTabs != null) {
                    modeTabs!!.isEnabled = true
                }
            }
        }
    }

    private fun setupTitleInput() {
        if (titleInput == null) return
        // The first filter drops a typed lone space or newline. The second caps the title at 20
        // characters.
        val filters = arrayOfNulls<InputFilter>(2)
        filters[0] = InputFilter { source, start, end, dest, dstart, dend -> filterTitleInput(source, start, end, dest, dstart, dend) }
        filters[1] = InputFilter.LengthFilter(20)
        titleInput!!.filters = filters
        titleInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) return
                if (titleInput != null) {
                    val editable = titleInput!!.text
                    // The length filter keeps the title at 20 or fewer, so the toast fires on each
                    // change that leaves it at exactly 20.
                    if (editable != null && editable.length >= 20) {
                        ToastHelper.showText(getString(R.string.max_title_length))
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // Focusing or tapping the title hides the repeat-title tip.
        titleInput!!.setOnFocusChangeListener { v, hasFocus -> onTitleFocusChange(v, hasFocus) }
        titleInput!!.setOnClickListener {
            if (titleTimesTip != null) {
                titleTimesTip!!.visibility = View.GONE
            }
        }
    }

    private fun setupModeTabs() {
        // For region "suike" no tabs are set up, so the mode stays whatever the view model already
        // holds.
        if (TextUtils.equals(AppBootstrap.getInstance().cachedRegion, "suike")) return
        // Each tab title carries a mode code: 1 for video, 2 for voice and 4 for game. The voice
        // tab appears only when isAudioLinkLimit is set.
        val titleModes: Array<Pair<String, Int>> = if (viewModel.sessionState.isAudioLinkLimit) {
            arrayOf(
                Pair("视频直播", 1),
                Pair("语音直播", 2),
                Pair("游戏直播", 4)
            )
        } else {
            arrayOf(
                Pair("视频直播", 1),
                Pair("游戏直播", 4)
            )
        }
        if (modeTabs != null) {
            modeTabs!!.setTabWidth(-2)
            modeTabs!!.setTitleSize(16)
            val titleNames = Array(titleModes.size) { titleModes[it].first }
            modeTabs!!.setTabTitles(*titleNames)
            modeTabs!!.setTabColors(-0x1, 0x80FFFFFF.toInt(), -0x1)
            modeTabs!!.setOnTabSelectListener(object : HomeLiveTabIndicator.TabSelectListener {
                override fun onTabSelected(position: Int) {
                    // A position outside the array falls back to mode 1. With two tabs, position 1
                    // maps to 4, not 2.
                    val liveMode = if (position >= 0 && position < titleModes.size) titleModes[position].second else 1
                    viewModel.setLiveMode(liveMode)
                    // Only video mode keeps the camera preview running; the other modes release
                    // the RTC engine.
                    if (1 == liveMode) {
                        viewModel.rtcEngine.resumePreview()
                    } else {
                        viewModel.rtcEngine.release()
                    }
                    // All three function panels are hidden first, then only the one for the new
                    // mode is shown.
                    cameraFunctionLayout?.visibility = View.GONE
                    gameFunctionLayout?.visibility = View.GONE
                    audioMusicButton?.visibility = View.GONE
                    val functionView = when (liveMode) {
                        2 -> audioMusicButton
                        4 -> gameFunctionLayout
                        else -> cameraFunctionLayout
                    }
                    if (functionView != null) {
                        functionView.visibility = View.VISIBLE
                    }
                    val category = when (liveMode) {
                        2 -> viewModel.category2Data.value
                        4 -> viewModel.category4Data.value
                        else -> viewModel.categoryData.value
                    }
                    // A category list already loaded for the mode is reused. Otherwise
                    // loadCategory is called and the observers fill the tags when the result
                    // arrives.
                    if (category == null) {
                        viewModel.loadCategory()
                    } else {
                        updateCategoryTags(category)
                    }
                    if (previewCover != null) {
                        val params = previewCover!!.getLayoutParams()
                        // The cover is 142dp wide in game mode for its 16:9 image and 80dp
                        // otherwise. The image is reloaded after setLiveMode so
                        // updateRecommendImage picks the matching URL.
                        params.width = DensityUtils.dp2px(previewCover!!.context, if (liveMode == 4) 142f else 80f)
                        previewCover!!.setLayoutParams(params)
                        updateRecommendImage(viewModel.anchorRecommendData.value)
                    }
                    if (titleTimesTip != null && titleTimesTip!!.visibility == View.VISIBLE) {
                        // The tip arrow moves with the cover width, to 132 in game mode and 70
                        // otherwise.
                        titleTimesTip!!.setArrowLeftMargin(if (liveMode == 4) 132 else 70)
                    }
                }

                override fun onTabReselected(position: Int) {}
                override fun interceptTabSelect(position: Int): Boolean { return true }
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventReporter.trackEventType(EventType.ENTER_PREVIEW_PAGE)
    }

    override fun onResume() {
        super.onResume()
        LiveStatsReporter.reportLiveSet()
        // Runs on every resume, so a grant made while away, for example in the permission prompt,
        // refreshes location at once.
        viewModel.handleRecommendJump(hostContext)
        if (hasLocationPermission()) {
            updateLocation()
        }
    }

    override fun onStart() {
        super.onStart()
        // Categories are requested again on each start.
        viewModel.loadCategory()
    }

    override fun contentLayoutId(): Int { return R.layout.fragment_live_preview }

    /**
     * The order matters. The view model comes first because showConfigTips and bindViews read
     * sessionState. Observers come after binding so their callbacks find views. The location check
     * is silent and shows a bubble, not a dialog. startLiveFlow runs last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = requireActivity()
        val factory = ActivityViewModelFactory.create(owner, arguments)
        viewModel = ViewModelProvider(owner, factory).get(LiveViewModel::class.java)
        showConfigTips()
        bindViews(view)
        observeViewModel()
        requestLocationUpdate(true)
        viewModel.startLiveFlow()
    }

    /**
     * After lookup the initial state is loading style 3 and Preparing, with horizontal orientation
     * selected.
     */
    private fun bindViews(view: View) {
        containerView = view.findViewById<View>(com.velreren.share.R.id.container)
        previewCover = view.findViewById<PreviewCover>(R.id.preview_cover)
        titleInput = view.findViewById<ImeSupportEditText>(R.id.live_title)
        titleTimesTip = view.findViewById<TitleTimesTipView>(R.id.title_times_tip_view)
        modeTabs = view.findViewById<HomeLiveTabIndicator>(R.id.live_mode_tab_layout)
        labelLoadingFailure = view.findViewById<View>(R.id.live_label_loading_failure)
        horizontalButton = view.findViewById<View>(R.id.pub_btn_game_hor)
        verticalButton = view.findViewById<View>(R.id.pub_btn_game_ver)
        functionLayout = view.findViewById<LinearFunLayout>(R.id.ll_function)
        audioMusicButton = view.findViewById<PubFunctionBtn>(R.id.pub_btn_audio_music_mgr)
        startButton = view.findViewById<AppCompatTextView>(R.id.live_start_btn)
        tagLayout = view.findViewById<FlowTagLayout>(R.id.fl_tag)
        labelLayout = view.findViewById<View>(R.id.fl_live_label)
        tagScrollView = view.findViewById<ScrollView>(R.id.fl_tag_sv)
        cameraFunctionLayout = view.findViewById<View>(R.id.ll_camera_function)
        gameFunctionLayout = view.findViewById<View>(R.id.ll_game_function)
        setupFunctionLayout()
        setupTitleInput()
        setupModeTabs()
        setLayoutStyle(3)
        setLiveStatus(LiveStatus.Preparing)
        val closeBtn = view.findViewById<View>(R.id.live_start_close)
        closeBtn?.setOnClickListener { onCloseClick(it) }
        previewCover?.setOnClickListener { onPreviewCoverClick(it) }
        val protocolTv = view.findViewById<AppCompatTextView>(R.id.live_start_protocal)
        if (protocolTv != null) {
            protocolTv.text = Html.fromHtml(getString(R.string.start_live_rule_tips))
            protocolTv.setOnClickListener { onProtocolClick(it) }
        }
        labelLoadingFailure?.setOnClickListener { onRetryLoadClick(it) }
        val filterBtn = view.findViewById<View>(R.id.pub_btn_filter)
        filterBtn?.setOnClickListener { onFilterClick(it) }
        val rotateBtn = view.findViewById<View>(R.id.pub_btn_rotate)
        rotateBtn?.setOnClickListener { onRotateClick(it) }
        horizontalButton?.isSelected = true
        horizontalButton?.setOnClickListener { onHorizontalModeClick(it) }
        verticalButton?.setOnClickListener { onVerticalModeClick(it) }
        audioMusicButton?.setOnClickListener { onServiceClick(it) }
        startButton?.setOnClickListener { onStartLiveClick(it) }
        view.setOnClickListener { onRootClick(it) }
        // When the mic anchor is pulled in, the cover is disabled and dimmed to 0.8 alpha.
        val coverToDisable = if (viewModel.sessionState.isMicAnchorPulledIn) previewCover else null
        if (coverToDisable != null) {
            coverToDisable.isEnabled = false
            coverToDisable.alpha = 0.8f
        }
    }

    /**
     * Returning "" drops the inserted text and null keeps it unchanged. Only an insert that is
     * exactly one space or one newline is dropped, so pasted text with spaces in it still passes.
     */
    private fun filterTitleInput(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source == null) return null
        if (TextUtils.equals(source.toString(), " ") || source.toString() == "\n") {
            return ""
        }
        return null
    }

    /**
     * Runs in two phases. With isShowRecImgTip set and a recommend alert carrying both buttons, it
     * shows that alert and returns. Cancel calls again with false to skip the alert. Otherwise it
     * checks the title (not needed for a pulled-in mic anchor), the tag selection and, in mode 1,
     * the MCU token. It then builds StartLiveParams for the view model.
     */
    private fun checkAndStartLive(isShowRecImgTip: Boolean = true) {
        val anchorRectImgData = viewModel.anchorRecommendData.value
        if (isShowRecImgTip && anchorRectImgData?.alert?.leftButton != null
            && anchorRectImgData?.alert?.rightButton != null && isAdded) {
            val i = CommonShowDialog()
            i.setTitle(viewModel.anchorRecommendData.value?.alert?.title)
            i.setCancelText(viewModel.anchorRecommendData.value?.alert?.leftButton?.title ?: "")
            i.setOkText(viewModel.anchorRecommendData.value?.alert?.rightButton?.title ?: "")
            i.setCancelColor(-13421773)
            i.setOkColor(-65362)
            i.setListener(object : CommonShowDialog.DialogListener {
                override fun onCancel() {
                    i.dismissAllowingStateLoss()
                    checkAndStartLive(false)
                    LiveStatsReporter.reportCysptcRrkb()
                }
                override fun onOk() {
                    i.dismissAllowingStateLoss()
                    var hasBtnAction = false
                    // rightButton was non-null when the dialog opened, so OK normally opens its
                    // action and does not start. The start goes ahead only if the data has since
                    // lost that button.
                    viewModel.anchorRecommendData.value?.let { data ->
                        data.alert?.rightButton?.let { rightBtn ->
                            hasBtnAction = true
                            viewModel.openRecommendAction(i.context, rightBtn.action)
                        }
                    }
                    if (!hasBtnAction) {
                        checkAndStartLive(false)
                    }
                    LiveStatsReporter.reportCysptcLjsz()
                }
            })
            i.setCancelable(false)
            LiveStatsReporter.reportCysptcTimer()
            i.show(childFragmentManager, "clear_replay_common")
            return
        }
        // This guard applies only to the direct path; the dialog branch checks isAdded on its own.
        if (!isAdded || isDetached || (activity == null)) return

        var titleText = ""
        if (!viewModel.sessionState.isMicAnchorPulledIn) {
            titleText = titleInput?.text.toString()
            if (titleText.isEmpty()) {
                ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "请填写您的开播标题")
                return
            }
        }
        // A tag is read only while the label area is visible, so a hidden area means no category
        // and the start is refused.
        val category = if (labelLayout?.visibility == View.VISIBLE)
                        tagLayout?.selectedItem else null
        if (category == null) {
            ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "请选择您的直播类型")
            return
        }

        if (viewModel.sessionState.isLiveMode1) {
            // In mode 1 a missing MCU token stops the start, unless the mic anchor is pulled in.
            if (!viewModel.requireMcuUserToken()) {
                if (!viewModel.sessionState.isMicAnchorPulledIn) {
                    ToastHelper.showText("缺少RTC-Token")
                    return
                }
            }
        }

        QosLogReporter.reportPlay("startplay", "3", "300")
        if (viewModel.sessionState.isLiveMode1) {
            // Only mode 1 returns the button to Preparing. A later init or MCU emission sets it
            // back to Active.
            setLiveStatus(LiveStatus.Preparing)
        }

        val params = StartLiveParams()
        params.liveId = (viewModel.sessionState.liveId)
        params.roomId = (viewModel.sessionState.roomId)
        params.liveMode = (viewModel.sessionState.liveMode)
        params.title = (titleText)
        params.showLocation = (
            if (functionLayout?.isItemSelected(1) == true) "1" else "0"
        )
        // Coordinates are the ones updateLocation copied into the view model: longitude into
        // bandwidthLimitHigh and latitude into bandwidthLimitLow.
        params.longitude = (viewModel.bandwidthLimitHigh)
        params.latitude = (viewModel.bandwidthLimitLow)
        params.cateId = (category.cateId)

        if (!TextUtils.equals(AppBootstrap.getInstance().cachedRegion, "suike")) {
            val categoryData = when (viewModel.sessionState.liveMode) {
                2 -> viewModel.category2Data.value
                4 -> viewModel.category4Data.value
                else -> viewModel.categoryData.value
            }
            val subCategories = categoryData?.category
            if (subCategories != null && subCategories.isNotEmpty()) {
                // Uses the cateId of the first top-level entry for the current mode, whose
                // sub-categories are what updateCategoryTags shows.
                params.firstLiveCateId = (subCategories.get(0).cateId)
            }
        }

        val pushView = functionLayout?.getItemView(0)
        // "1" when the notify item is selected; "2" when it is unselected, hidden or missing.
        params.notifyFans = (
            if (pushView != null && pushView.isSelected) "1" else "2"
        )
        viewModel.startLiveWithParams(params)
    }

    fun onTitleFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus && titleTimesTip != null) {
            titleTimesTip!!.visibility = View.GONE
        }
    }

    private fun onRetryLoadClick(view: View) {
        // Back to the loading style while categories are requested again.
        setLayoutStyle(3)
        viewModel.loadCategory()
    }

    private fun onPreviewCoverClick(view: View) {
        MediaUtils.hideKeyboard(titleInput)
        viewModel.handleRecommendJump(hostContext, true)
        // The cover tap reuses handleRecommendJump with the extra flag set, after hiding the
        // keyboard.
        LiveStatsReporter.reportPicSelectEdit()
    }

    private fun onProtocolClick(view: View) {
        QXRoute.toInnerWebActivity(
            hostContext,
            WebIntent(
                "https://m.stream.example/html/zt/anchor_protocol.html",
                getString(R.string.agreement),
                true
            )
        )
    }

    /**
     * The preview container is hidden while the filter dialog is open and shown again by its
     * dismiss listener.
     */
    private fun onFilterClick(view: View?) {
        val dialog = FilterManager.createFilterDialog()
        dialog.setDismissListener {
            containerView?.visibility = View.VISIBLE
        }
        dialog.show(childFragmentManager, "filterDialog")
        containerView?.visibility = View.GONE
        LiveStatsReporter.reportFuncMy()
    }

    private fun onRotateClick(v: View) {
        val rtcEngine = viewModel.rtcEngine
        // When the callback reports support, the stored flash-light setting is turned off;
        // otherwise mirroring is turned off on the engine.
        rtcEngine.switchCamera({ isSupported ->
            if (isSupported) {
                val prefs = AppPrefs.getInstance(hostContext)
                prefs.setCameraFlashLight(false)
            } else {
                rtcEngine.setMirror(false)
            }
        })
    }

    /**
     * The orientation buttons are mutually exclusive, and the choice is kept in sessionState.
     */
    private fun onHorizontalModeClick(view: View?) {
        horizontalButton?.isSelected = true
        verticalButton?.isSelected = false
        viewModel.sessionState.setVerticalScreen(false)
        ToastHelper.showText("已切换至横屏开播")
    }

    private fun onVerticalModeClick(view: View?) {
        horizontalButton?.isSelected = false
        verticalButton?.isSelected = true
        viewModel.sessionState.setVerticalScreen(true)
        ToastHelper.showText("已切换至竖屏开播")
    }

    private fun onServiceClick(view: View?) {
        ActionRouter.getInstance().open(hostContext, "60147")
    }

    private fun onStartLiveClick(view: View?) {
        // Taps that AppUtils.isFastClick reports as too quick are ignored.
        if (AppUtils.isFastClick()) return
        NotificationCenter.getInstance().dispatch(R.id.EVENT_HIDE_CALL_NOTIFICATION)

        // The risk notice is shown at most once a week.
        val lastCheck = AppPreferences.getInstance().getLongValue("risk_dialog_interval", 0L)
        // The interval is 7 * 24 * 3600 * 1000 = 604,800,000 ms. On the first ever tap lastCheck
        // is 0, so the dialog shows. The time is stored before showing, and the start resumes only
        // when the dialog is closed.
        if (System.currentTimeMillis() - lastCheck > 7 * 24 * 3600 * 1000L) {
            AppPreferences.getInstance().putLongValue("risk_dialog_interval", System.currentTimeMillis())
            val dialog = RiskControlDialog.newInstance()
            dialog.show10(fragmentManager)
            dialog.setOnCloseListener(object : RiskControlDialog.OnCloseListener {
                override fun onClose() {
                    requestStartLive()
                }
            })
            return
        }
        requestStartLive()
    }

    private fun onCloseClick(view: View?) {
        // Engines are released before the activity finishes. A pulled-in mic anchor is then sent
        // back to the live room by roomId.
        viewModel.releaseEngines()
        QosLogReporter.reportPlay("startplay", "2", "203")
        finishActivity()
        if (viewModel.sessionState.isMicAnchorPulledIn) {
            QXRoute.toLiveRoomActivity(
                activity,
                LiveRoomIntent(viewModel.sessionState.roomId, true)
            )
        }
    }

    private fun onRootClick(v: View) {
        MediaUtils.hideKeyboard(titleInput)
    }

    private fun updateLocation() {
        // Without a stored location one is requested first. Success and failure both then
        // use whatever coordinates LocationUtils holds.
        if (LocationUtils.getLocationJson().isNullOrEmpty()) {
            activity?.let { act ->
                LocationUtils.requestLocation(act, object : LocationUtils.LocationCallback {
                    override fun onSuccess() {
                        viewModel.bandwidthLimitHigh = (LocationUtils.getLongitude())
                        viewModel.bandwidthLimitLow = (LocationUtils.getLatitude())
                        viewModel.loadAnchorRecommend(LocationUtils.getLatLngString())
                    }

                    override fun onFailure() {
                        viewModel.bandwidthLimitHigh = (LocationUtils.getLongitude())
                        viewModel.bandwidthLimitLow = (LocationUtils.getLatitude())
                        viewModel.loadAnchorRecommend(LocationUtils.getLatLngString())
                    }
                })
            }
        } else {
            viewModel.bandwidthLimitHigh = (LocationUtils.getLongitude())
            viewModel.bandwidthLimitLow = (LocationUtils.getLatitude())
            viewModel.loadAnchorRecommend(LocationUtils.getLatLngString())
        }
    }

    private fun selectLocationItem() {
        // Selecting item 1 makes checkAndStartLive send showLocation "1".
        functionLayout?.setItemSelected(1, true)
    }

    /**
     * With permission it refreshes location and selects the location item. Without it, silentCheck
     * picks a bubble over the permission dialog. The result is true only when permission is held.
     */
    private fun requestLocationUpdate(silentCheck: Boolean = false): Boolean {
        return if (hasLocationPermission()) {
            updateLocation()
            selectLocationItem()
            true
        } else {
            if (silentCheck) {
                showLocationBubble()
            } else {
                showLocationPermissionDialog()
            }
            false
        }
    }

    /**
     * The cancel action has no handler, so it only closes the dialog.
     */
    private fun showLocationPermissionDialog(dstCallback: (() -> Unit)? = null) {
        EventTracker.trackShow("broadcasting", "qishow_location_contract")
        AlertActionDialog.Builder()
            .setContent("需要开启定位，才能获得展示推荐哦")
            .addAction(CommonAlertAction.Action("取消"))
            .addAction(CommonAlertAction.Action("开启并继续") { view -> onLocationAgreeClick(dstCallback, view) })
            .show(childFragmentManager, "CommonAlertDialog")
    }

    /**
     * dstCallback runs only if permission is already held when the user agrees. Otherwise the
     * permission is requested and the callback is not run from here.
     */
    private fun onLocationAgreeClick(dstCallback: (() -> Unit)? = null, view: View) {
        if (hasLocationPermission()) {
            dstCallback?.invoke()
        } else {
            activity?.let { PermissionRequester.requestLocationPermission(it) }
        }
        EventTracker.trackClick("broadcasting", "qishow_location_contract", "agree")
    }

    private fun showDiscardRecommendDialog() {
        AlertActionDialog.Builder()
            .setContent("确定放弃附近推荐展示？")
            .setTitle("提示")
            .addAction(CommonAlertAction.Action("放弃") { onDiscardClick(it) }
                .setTextColor(resources.getColor(R.color.app_text_secondary_color)))
            .addAction(CommonAlertAction.Action("取消"))
            .show(childFragmentManager, "CommonAlertDialog")
    }

    private fun onDiscardClick(v: View) {
        // Deselecting the item makes checkAndStartLive send showLocation "0".
        functionLayout?.getItemView(1)?.isSelected = false
    }

    private fun requestStartLive() {
        EventReporter.trackEventType(EventType.CLICK_START_LIVE)
        CallbackRegistry.getPrimaryCallback().log("qxlivelog-ui", "LivePreviewFragment", "点击开始直播")

        // Anchor types "2" and "3" must hold location permission and have the location item
        // selected before going live. If not, they get the dialog, and agreeing with permission
        // held refreshes location, selects the item and continues the start.
        val anchorType = UserSession.getAnchorType2()
        if ("3" == anchorType || "2" == anchorType) {
            // functionLayout is unwrapped with !! here, so this path throws if the layout was not
            // found.
            if (!hasLocationPermission() || !functionLayout!!.isItemSelected(1)) {
                showLocationPermissionDialog {
                    updateLocation()
                    selectLocationItem()
                    viewModel.prepareForFragment(this@LivePreviewFragment) {
                        checkAndStartLive()
                    }
                }
                return
            }
        }
        // checkAndStartLive runs only through the callback given to prepareForFragment.
        viewModel.prepareForFragment(this) {
            checkAndStartLive()
        }
    }

    /**
     * newInstance stores the bundle as the fragment's arguments, which onViewCreated hands to
     * ActivityViewModelFactory.create.
     */
    companion object factory {
        fun newInstance(bundle: Bundle): LivePreviewFragment {
            val fragment = LivePreviewFragment()
            fragment.setArguments(bundle)
            return fragment
        }

        /**
         * Start-button states used by setLiveStatus: Preparing blocks starting and mode changes,
         * and Active allows both.
         */
        enum class LiveStatus {
            Preparing,
            Active
        }
    }
}
