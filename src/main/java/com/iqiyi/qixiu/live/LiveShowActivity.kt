/*
 * Runs an anchor's broadcast screen through three states, Preview, Living and End. Each state is
 * shown by swapping fragments in one transaction in switchToState, and only that method changes
 * liveState. A LiveViewModel built in onCreate holds the session and the RTMP, audio and RTC
 * engines, and its data streams are routed to the companion's handlers, which take this activity
 * as a parameter. NotificationCenter messages drive the co-streaming layout, the background image
 * and logging. The LiveEventListener overrides give callers muting, camera control, reconnecting
 * and ending the show. In RTC mode, touches on the camera container drive tap-to-focus, exposure
 * hints and pinch zoom.
 */
package com.iqiyi.qixiu.live

import app.recent.RankPagerAdapter
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.base2.BasePageActivity2
import app.bootstrap.AppBootstrap
import app.shortvideo.PicassoCache
import app.callback5.CallbackRegistry
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.chat.ChatMessageAudioChangeBg
import com.iqiyi.ishow.beans.chat.LianmaiPrivateResponse
import com.iqiyi.ishow.beans.chat.LianmaiPublic
import com.iqiyi.ishow.beans.chat.VallaRexStart
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.core.aroute.intent.LiveShowIntent
import com.iqiyi.ishow.view.ConfirmDialog
import com.iqiyi.ishow.web.AnchorBookFragment
import com.iqiyi.qixiu.R
import com.iqiyi.melmetor.live.collection.event.EventType
import com.iqiyi.melmetor.live.onlive.LiveShowFragment
import com.iqiyi.melmetor.model.LiveInitInfo
import com.iqiyi.melmetor.ui.activity.MainActivity2
import com.iqiyi.qixiu.ui.view.FocusView
import app.widget.DensityUtils
import app.account2.LantaRenDialogs
import app.filter.FilterManager
import image3.ImageHelper
import image3.ImageOptions
import app.log10.Logger2
import app.live.manage.EndLiveFragment
import app.live.manage.LivePreviewFragment
import app.live.manage.LiveEventListener
import notification.LiveNoticeBar
import app.notify.NotificationCenter
import app.update.AppPrefs
import app.event3.EventReporter
import app.live.rtc2.FaceFeatureUploader
import app.live.rtc2.InitStep
import app.notice.QosLogReporter
import app.live2.LiveStreamer
import app.config2.UserSession
import app.util4.ToastHelper
import app.live.viewmodel.ActivityViewModelFactory
import app.live.viewmodel.LiveViewModel

/**
 * Mode checks on viewModel.sessionState decide which engine a call reaches, but most camera calls
 * go straight to rtcEngine without such a check.
 */
class LiveShowActivity : BasePageActivity2(), LiveEventListener {

    /**
     * Only switchToState assigns liveState. Preview and End show their fragment in
     * ui_fragment_holder, while Living shows the ViewPager and hides the holder.
     */
    enum class LiveState {
        Preview,
        Living,
        End
    }

    /**
     * These handlers take the activity explicitly and use its private members, which a companion
     * object may access.
     */
    companion object {

        /**
         * Used as the OK action of bookDialog: the dialog is closed before exitLiveRoom, which may
         * finish the activity.
         */
        private fun dismissAndExit(dialog: ConfirmDialog, activity: LiveShowActivity) {
            dialog.dismiss()
            activity.exitLiveRoom()
            return
        }

        // Live type 4 and 2 use a background url from the session, everything else the default drawable
        private fun updateBackground(activity: LiveShowActivity, liveType: Int?) {
            // A null liveType fails both comparisons, so it also gets the drawable.
            if (liveType != 4 && liveType != 2) {
                ImageHelper.displayResource(activity.backgroundView, R.drawable.live_room_background)
                return
            }
            // Type 4 takes getSecondaryBackgroundUrl and type 2 takes getBackgroundUrl.
            ImageHelper.displayUrlWithOptions(
                activity.backgroundView,
                if (liveType == 4) activity.viewModel.sessionState.getSecondaryBackgroundUrl() else activity.viewModel.sessionState.getBackgroundUrl(),
                ImageOptions.Builder().setDisplayDelay(R.drawable.live_room_background).build()
            )
            return
        }

        /**
         * True picks the poor-network text and, while Living, also starts the live page's loading
         * animation. False picks the publisher error text and touches no fragment.
         */
        private fun onNetworkStateChanged(
            activity: LiveShowActivity,
            isKpbsLow: Boolean
        ) {
            val res: Int
            CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-rtc", "LiveShowActivity", "网络不稳定提示 " + if (isKpbsLow) ", 严重卡顿" else "")
            if (isKpbsLow) {
                res = R.string.anchor_more_poor_net
            } else {
                res = R.string.camer_publiser_error
            }
            val bar = activity.popTip
            // The text is replaced and auto-hide restarted only when getPopStatus reports true;
            // otherwise the bar is left as it is.
            if (bar.getPopStatus()) {
                bar.setText(activity.getString(res))
                bar.startAutoHide()
            }
            if (isKpbsLow && activity.liveState == LiveState.Living) {
                val c = activity.liveFragment
                if (c != null) {
                    c.showLoadingAnimation()
                }
            }
            return
        }

        /**
         * The Boolean is never read: any event while Living hides the live page's loading view,
         * and outside Living nothing happens.
         */
        private fun onAudienceChanged(activity: LiveShowActivity, isKpbsLow: Boolean?) {
            if (activity.liveState == LiveState.Living) {
                val c = activity.liveFragment
                if (c != null) {
                    c.hideLoading()
                }
            }
            return
        }

        /**
         * bookDialog is one lazily created instance, so settings made here persist across calls;
         * e.g. after an OpenCamera step, setBlockBack(true) still applies to a later OpenAudio
         * dialog. Any other step leaves the title as an earlier call set it.
         */
        private fun onCameraPermissionState(activity: LiveShowActivity, str: InitStep?) {
            val dialog = activity.bookDialog
            when (str) {
                InitStep.OpenAudio -> {
                    dialog.setTitle("正常开播需要访问你的麦克风")
                    dialog.setOkTextValue("知道了")
                }
                InitStep.OpenCamera -> {
                    dialog.setTitle(R.string.live_no_camera_permission_msg)
                    dialog.setBlockBack(true)
                }
                else -> {
                }
            }
            // In every case the buttons are hidden and outside taps do not cancel, and OK closes
            // the dialog and leaves through dismissAndExit.
            dialog.setButtonsVisible(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOkListener { dismissAndExit(dialog, activity) }
            dialog.show()
            return
        }

        /**
         * The loading state is reset only when Living and the fragment is attached, while the
         * sticker state is switched off every time.
         */
        private fun onVallaRexReset(activity: LiveShowActivity, value: Any?) {
            var c = activity.liveFragment
            if (c != null) {
                if (!(activity.liveState == LiveState.Living && c.isAdded)) {
                    c = null
                }
                if (c != null) {
                    c.resetLoadingState()
                }
            }
            FilterManager.instance().setStickerState(false)
        }

        /**
         * Starts the live page with the MCU info only when Living and the fragment is attached;
         * otherwise a load-failure toast is shown. Either way the live-showing preference and
         * QXRoute.isOnShow become true, and onDestroy sets both back to false.
         */
        private fun onStreamPublished(activity: LiveShowActivity, mcuInfo: LiveInitInfo.MCUInfo?) {
            CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-api", "LiveViewModel", "监听 streamPublishedEvent mcuInfo:" + mcuInfo)
            var c = activity.liveFragment
            var fragment: LiveShowFragment? = null
            if (c != null) {
                if (!(activity.liveState == LiveState.Living && c.isAdded)) {
                    c = null
                }
                if (c != null) {
                    c.onLiveStarted(mcuInfo)
                    fragment = c
                }
            }
            if (fragment == null) {
                ToastHelper.showLongText("加载房间接口失败")
            }
            AppPrefs.setLiveShowing(true)
            QXRoute.isOnShow = true
            return
        }

        /**
         * The value is ignored: every event moves the screen to Living, which builds the live page
         * and, in RTC mode, starts the uploader.
         */
        private fun onLiveStarted(activity: LiveShowActivity, value: Any?) {
            activity.switchToState(LiveState.Living)
            return
        }

        /**
         * A null or empty message falls back to the default disconnect string. Outside Living
         * nothing is shown, so hints during Preview or End are dropped.
         */
        private fun showDisconnectHint(activity: LiveShowActivity, message: String?) {
            var message = message
            if (message == null || message.isEmpty()) {
                message = activity.getString(R.string.msg_live_disconnect)
            }
            if (activity.liveState == LiveState.Living) {
                val c = activity.liveFragment
                if (c != null) {
                    c.showLiveErrorDialog(message, "", "")
                }
            }
            return
        }

        /**
         * Every touch goes to the live page first. In RTC mode every event also feeds the scale
         * detector, which needs the whole event stream to track a pinch. Only ACTION_UP events
         * inside the local video area reach the engine, with coordinates relative to that area,
         * while the focus ring uses the container's own coordinates.
         */
        private fun handleCameraTouch(activity: LiveShowActivity, v: View, event: MotionEvent): Boolean {
            val c = activity.liveFragment
            if (c != null) {
                c.onContainerTouch(v, event)
            }
            if (activity.viewModel.sessionState.isRtcMode()) {
                activity.scaleDetector.onTouchEvent(event)
                // Focus is set once per finished tap, not on every move.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    val newEvent = activity.offsetEventToLiveArea(event)
                    if (newEvent != null) {
                        activity.viewModel.rtcEngine.handleTouch(newEvent)
                        if (activity.liveState == LiveState.Living) {
                            // The focus ring hides after 2 seconds, while showExposureHint keeps
                            // the exposure button up for 3 seconds.
                            val fv = activity.focusView
                            if (fv != null) {
                                fv.showAt(event.getX(), event.getY())
                            }
                            val fv2 = activity.focusView
                            if (fv2 != null) {
                                fv2.hideAfter(2000L)
                            }
                            activity.showExposureHint()
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false
        }

        /**
         * switchExposureLock returns the new lock state, which picks the icon. The hint is then
         * restarted, so the button stays up for 3 seconds after the tap.
         */
        private fun toggleExposureLock(activity: LiveShowActivity, v: View?) {
            val locked = activity.viewModel.rtcEngine.switchExposureLock()
            val ev = activity.exposureView
            if (ev != null) {
                ev.setImageResource(if (locked) R.drawable.icon_exposure_lock else R.drawable.icon_exposure_unlock)
            }
            activity.showExposureHint()
            return
        }
    }

    /**
     * Assigned in onCreate only when there is no saved state, so finish and onDestroy check
     * isInitialized before using it.
     */
    private lateinit var viewModel: LiveViewModel
    /**
     * Kept as a Lazy and read through fragmentAdapter, so the adapter and its use of
     * supportFragmentManager come on first access.
     */
    private val fragmentAdapterLazy = lazy { RankPagerAdapter(supportFragmentManager) }
    private val popTip by lazy { LiveNoticeBar(this) }
    private val bookDialog by lazy { ConfirmDialog(this) }
    /**
     * SharedTrackerFactory is itself the initializer function, so each activity gets its own
     * MemoryTracker on first access.
     */
    private val dataHelper by lazy(SharedTrackerFactory)
    /**
     * Created on the first RTC-mode touch; its listener keeps the span at which a pinch began.
     */
    private val scaleDetector by lazy { createScaleDetector() }
    private var previewFragment: LivePreviewFragment? = null
    private var liveFragment: LiveShowFragment? = null
    /**
     * Created on the first switch to End and reused after that.
     */
    private var endFragment: EndLiveFragment? = null
    private var exposureView: ImageView? = null
    private var backgroundView: SimpleDraweeView? = null
    private var localVideoContainer: FrameLayout? = null
    private var forwardVideoContainer: FrameLayout? = null
    private var focusView: FocusView? = null
    private var viewPager: ViewPager? = null
    private var fragmentHolder: FrameLayout? = null
    /**
     * A single Runnable instance, so removeCallbacks in showExposureHint can cancel the hide
     * posted earlier; a new Runnable per call would not match it.
     */
    private val hideOverlayLazy = lazy {
        Runnable { exposureView?.visibility = View.GONE }
    }
    /**
     * True from a merged co-streaming message until a stop or fail; it makes repeated calls to
     * startVallaRex and stopVallaRex do nothing.
     */
    private var isLinking = false
    /**
     * The last flag setMuted gave in audio mode; isAudioMuted returns it instead of asking the
     * audio engine.
     */
    private var audioMuted = false
    /**
     * Created on the first switch to Living in RTC mode and kept. It is started on each Living
     * switch and stopped on End and in onDestroy.
     */
    private var fallbackStreamController: FaceFeatureUploader? = null
    /**
     * Starts at Preview to match the fragment that bindViews adds.
     */
    private var liveState = LiveState.Preview
    private val hideOverlayRunnable: Runnable
        get() = hideOverlayLazy.value
    private val fragmentAdapter: RankPagerAdapter
        get() = fragmentAdapterLazy.value

    /**
     * A null or empty userId falls back to the logged-in user's id. Engines are released before
     * exitLiveRoom, which while Living shows the End page and keeps the activity open.
     */
    override fun onLiveEnded(userId: String?) {
        EventReporter.trackEventType(EventType.MANUAL_EXIT_LIVING)
        CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-rtc", "LiveShowActivity", "关播直播处理:释放资源、页面跳转")
        viewModel.sessionState.setUserId(if (!userId.isNullOrEmpty()) userId else UserSession.getUserId())
        FilterManager.updateSticker()
        viewModel.releaseEngines()
        exitLiveRoom()
    }

    /**
     * While isInPk is true it refuses and returns false; otherwise it asks for a fresh MCU init
     * and returns true.
     */
    override fun onReconnectRequested(): Boolean {
        if (viewModel.rtcEngine.isInPk) {
            ToastHelper.showText("您正在连麦中...")
            return false
        }
        EventReporter.trackEventType(EventType.RECONNECT_MCU_INIT)
        viewModel.requestMcuInit(true)
        ToastHelper.showText("重新推流中...")
        return true
    }

    /**
     * Only the first matching mode is applied, checked in the order RTMP, audio, RTC. Only the
     * audio branch records the flag, because isAudioMuted reads it back for that mode.
     */
    override fun setMuted(flag: Boolean) {
        if (viewModel.sessionState.isRtmpMode()) {
            viewModel.rtmpEngine.setMute(flag)
        } else if (viewModel.sessionState.isAudioMode()) {
            viewModel.audioEngine.setMuted(flag)
            audioMuted = flag
        } else if (viewModel.sessionState.isRtcMode()) {
            viewModel.rtcEngine.setMute(flag)
        }
    }

    /**
     * RTMP asks its engine, audio returns the stored flag, and any other mode, RTC included,
     * returns false.
     */
    override fun isAudioMuted(): Boolean {
        if (viewModel.sessionState.isRtmpMode()) {
            return viewModel.rtmpEngine.isMuted()
        }
        return viewModel.sessionState.isAudioMode() && audioMuted
    }

    /**
     * There are three exits. If the session asks to enter a room, the room page opens and this
     * activity finishes. While Living, the screen switches to End and effects stop, but the
     * activity stays. From Preview or End, the main page opens and this activity finishes.
     */
    private fun exitLiveRoom() {
        if (viewModel.sessionState.shouldEnterRoom()) {
            QXRoute.toLiveRoomActivity(
                this,
                LiveRoomIntent(viewModel.sessionState.getRoomId(), true)
            )
            finish()
            return
        }
        when (liveState) {
            LiveState.Living -> {
                switchToState(LiveState.End)
                liveFragment?.stopAudioEffect()
                CallbackRegistry.getPrimaryCallback().onReset()
                CallbackRegistry.getPrimaryCallback().onCancel()
                return
            }
            else -> {
                MainActivity2.startMainActivity(this, 0)
                finish()
                return
            }
        }
    }

    /**
     * Maps a touch into the local video container, which is placed by its left and top margins.
     * E.g. with margins (0, 420) and size 540x960, a touch at (100, 500) becomes (100, 80), and
     * one at (600, 500) lies outside and gives null. Rect.contains excludes the right and bottom
     * edges. The result is also null when the container is missing or its params are not
     * FrameLayout params.
     */
    private fun offsetEventToLiveArea(event: MotionEvent): MotionEvent? {
        val layout = localVideoContainer ?: return null
        val lpContainer = layout.layoutParams as? FrameLayout.LayoutParams ?: return null
        val rectContainer = Rect(
            lpContainer.leftMargin,
            lpContainer.topMargin,
            lpContainer.leftMargin + layout.width,
            lpContainer.topMargin + layout.height
        )
        if (!rectContainer.contains(event.x.toInt(), event.y.toInt())) {
            return null
        }
        // obtain copies the event, so the caller's event keeps its coordinates for the focus ring.
        return MotionEvent.obtain(event).apply {
            offsetLocation(-lpContainer.leftMargin.toFloat(), -lpContainer.topMargin.toFloat())
        }
    }

    /**
     * Clearing the pending hide first restarts the 3-second timer: a tap at second 2 keeps the
     * view up until second 5 instead of hiding it at second 3.
     */
    private fun showExposureHint() {
        val container = exposureView ?: return
        container.visibility = View.VISIBLE
        container.removeCallbacks(hideOverlayRunnable)
        container.postDelayed(hideOverlayRunnable, 3_000L)
    }

    /**
     * The pager and the fragment holder are never visible together: the pager carries the live
     * pages and the holder carries the preview or end page.
     */
    private fun setPlayerVisible(visible: Boolean) {
        if (visible) {
            viewPager?.setVisibility(View.VISIBLE)
            fragmentHolder?.setVisibility(View.GONE)
        } else {
            viewPager?.setVisibility(View.GONE)
            fragmentHolder?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * All fragment changes for a state go into one transaction. It is committed with state loss
     * allowed, so it also runs after the state has been saved, and liveState changes only after
     * the commit call.
     */
    private fun switchToState(targetState: LiveState) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction().apply {
            when (targetState) {
                LiveState.Preview -> {
                    // Each Preview switch adds a new fragment; bindViews makes this switch once,
                    // at creation.
                    val fragment = LivePreviewFragment.factory.newInstance(
                        viewModel.sessionState.getRoomInfo()
                    )
                    add(
                        R.id.ui_fragment_holder,
                        fragment,
                        LivePreviewFragment.factory.javaClass.name
                    )
                    previewFragment = fragment
                    setPlayerVisible(false)
                }

                // The preview is removed only when it is attached.
                LiveState.Living -> {
                    (previewFragment)?.let { preview ->
                        if (preview.isAdded) {
                            remove(preview)
                        }
                    }
                    // The live page goes into the ViewPager adapter, not into this transaction,
                    // and is built only on the first Living switch.
                    liveFragment ?: initFragments()
                    setPlayerVisible(true)
                    // The uploader exists only in RTC mode; when it is null, the start call below
                    // does nothing.
                    if (fallbackStreamController == null && viewModel.sessionState.isRtcMode()) {
                        fallbackStreamController = FaceFeatureUploader(viewModel.rtcEngine.config)
                    }
                    fallbackStreamController?.start()
                }

                LiveState.End -> {
                    (previewFragment)?.let { preview ->
                        if (preview.isAdded) {
                            remove(preview)
                        }
                    }
                    // Animations apply only to operations added after this call, so they are set
                    // before the end page is added.
                    setCustomAnimations(
                        R.anim.fragment_enter_anim,
                        R.anim.fragment_exit_anim,
                        R.anim.fragment_enter_anim,
                        R.anim.fragment_exit_anim
                    )
                    endFragment ?: run {
                        endFragment = EndLiveFragment.factory.newInstance(
                            viewModel.sessionState.getRoomInfo()
                        )
                    }
                    // The isAdded check keeps a second switch to End from adding the same fragment
                    // twice.
                    endFragment?.let { end ->
                        if (!end.isAdded) {
                            add(
                                R.id.ui_fragment_holder,
                                end,
                                EndLiveFragment.factory.javaClass.name
                            )
                        }
                    }
                    setPlayerVisible(false)
                    fallbackStreamController?.stop()
                }
            }
        }
        transaction.commitAllowingStateLoss()
        liveState = targetState
    }

    /**
     * Repeat calls while linking are ignored, so a later merge with a different bizType keeps the
     * first layout until stopVallaRex.
     */
    private fun startVallaRex(isAudienceLink: Boolean) {
        if (isLinking) {
            return
        }
        // Each co-host window is half the screen wide and 1.7777778 times that width tall, so a
        // 1080 px wide screen gives 540x960 windows. Both use the dip2px(140f) top margin, the
        // local one on the left and the remote one on the right.
        val windowWidth = DensityUtils.getScreenWidth() / 2
        val windowHeight = (windowWidth * 1.7777778f).toInt()
        val normalTopMargin = DensityUtils.dip2px(this, 140f)
        // For audience co-streaming, the local view stays full screen and the remote window is
        // hidden.
        localVideoContainer?.layoutParams = if (isAudienceLink) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.START or Gravity.TOP
            }
        } else {
            FrameLayout.LayoutParams(windowWidth, windowHeight).apply {
                topMargin = normalTopMargin
            }
        }
        forwardVideoContainer?.visibility = if (isAudienceLink) View.GONE else View.VISIBLE
        forwardVideoContainer?.layoutParams = FrameLayout.LayoutParams(windowWidth, windowHeight).apply {
            gravity = Gravity.RIGHT
            topMargin = normalTopMargin
        }
        ToastHelper.showText("开始连麦")
        isLinking = true
    }

    /**
     * Restores the full-screen local view and hides the remote window. The co-streaming overlay on
     * the live page is removed only while Living. A call while not linking does nothing, so a fail
     * after a stop is ignored.
     */
    private fun stopVallaRex() {
        if (!isLinking) {
            return
        }
        localVideoContainer?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.START or Gravity.TOP
        }
        forwardVideoContainer?.visibility = View.GONE
        if (liveState == LiveState.Living) {
            liveFragment?.removeLianmaiView()
        }
        ToastHelper.showText("结束连麦")
        isLinking = false
    }

    // Returns the first argument when it is an instance of the given class
    @Suppress("UNCHECKED_CAST")
    private fun <T> findArg(args: Array<out Any?>, clazz: Class<T>): T? {
        return args.firstOrNull()?.takeIf(clazz::isInstance) as T?
    }

    /**
     * super runs first for every id. Most branches expect their payload as the first argument,
     * check its type with findArg, and ignore anything else without notice.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        super.didReceivedNotification(id, *args)
        when (id) {
            // Needs exactly two arguments, a String id and then a Boolean; any other count or type
            // does nothing.
            2149 -> {
                if (args.size != 2) {
                    return
                }
                val anchorId = args[0] as? String
                val isAnchorMuted = args[1] as? Boolean
                if (anchorId != null && isAnchorMuted != null) {
                    viewModel.rtcEngine.muteAnchor(anchorId, isAnchorMuted)
                }
                return
            }
            2258 -> {
                FilterManager.applyBeauty()
                return
            }
            920003 -> {
                // Only a ready subtype while Living sets the co-streaming user, and the nickname
                // passed is the fixed string shown, not one read from the message.
                val message = findArg(args, LianmaiPrivateResponse::class.java)
                if (message != null) {
                    CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-rtc", "LiveShowActivity", "消息:VALLAREX_PRIVATE_RESPONSE msg:" + message)
                    val opInfo = message.opInfo
                    if (opInfo != null && "ready" == opInfo.subType && liveState == LiveState.Living) {
                        val c = liveFragment
                        if (c != null) {
                            c.setLianmaiUser("nickname", opInfo.userId)
                        }
                    }
                }
                return
            }
            920004 -> {
                val lianmaiMsg = findArg(args, LianmaiPublic::class.java)
                if (lianmaiMsg == null) {
                    return
                }
                CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-rtc", "LiveShowActivity", "消息:VALLAREX_JOIN_MIC msg:" + lianmaiMsg)
                val it = lianmaiMsg.opInfo
                if (it == null) {
                    return
                }
                // On merged, the overlay is shown for every bizType except audience_link_mic, and
                // the layout follows. E.g. bizType audience_link_mic gives no overlay and a
                // full-screen local view. Both stop and fail restore the layout, and other
                // subtypes are ignored.
                if ("merged" == it.subType) {
                    if (LiveState.Living == liveState && "audience_link_mic" != it.bizType) {
                        val c = liveFragment
                        if (c != null) {
                            c.showLianmaiView(lianmaiMsg)
                        }
                    }
                    startVallaRex("audience_link_mic" == it.bizType)
                } else if ("stop" == it.subType || "fail" == it.subType) {
                    stopVallaRex()
                }
                return
            }
            920005 -> {
                val message = findArg(args, VallaRexStart::class.java)
                if (message != null) {
                    CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-rtc", "LiveShowActivity", "消息:VALLAREX_START_NOTIFY msg:" + message)
                    val opInfo = message.opInfo
                    // Only a fail subtype stops the show, using the RTMP error text.
                    if (opInfo != null && "fail" == opInfo.subType) {
                        viewModel.stopLiveOnPushError(getString(R.string.msg_live_rtmp_error))
                    }
                }
                return
            }
            980002 -> {
                // The first argument is either a URL String or a ChatMessageAudioChangeBg. findArg
                // reads only that argument, so at most one of the two paths below runs. The String
                // cancel restores the session's background URL.
                var url = findArg(args, String::class.java)
                if (url != null) {
                    val view = backgroundView
                    if (url == "cancel") {
                        url = viewModel.sessionState.getBackgroundUrl()
                    }
                    ImageHelper.displayUrl(view, url)
                }
                val audioChangeMsg = findArg(args, ChatMessageAudioChangeBg::class.java) ?: return
                val bgInfo = audioChangeMsg.opInfo ?: return
                val bgUrl = bgInfo.liveBgUrl ?: return
                ImageHelper.displayUrl(backgroundView, bgUrl)
                return
            }
            // The network and phone-call ids only log or track events here; none of them changes
            // streaming.
            R.id.EVENT_CURRENT_NETWORK_STATUS -> {
                CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-rtc", "LiveShowActivity", "通知:EVENT_CURRENT_NETWORK_STATUS: " + args[0])
                return
            }
            R.id.NETWORK_CHANGE_TO_MOBILE -> {
                EventReporter.trackEventType(EventType.NETWORK_TURN_FLOW)
                CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-rtc", "LiveShowActivity", "通知:NETWORK_CHANGE_TO_MOBILE")
                return
            }
            R.id.NETWORK_CHANGE_TO_WIFI -> {
                EventReporter.trackEventType(EventType.NETWORK_TURN_WIFI)
                CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-rtc", "LiveShowActivity", "通知:NETWORK_CHANGE_TO_WIFI")
                return
            }
            R.id.NETWORK_NONE_CONNECT -> {
                EventReporter.trackEventType(EventType.NETWORK_TURN_NONE)
                CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-rtc", "LiveShowActivity", "通知:NETWORK_NONE_CONNECT")
                return
            }
            R.id.PHONE_CALL_IDLE -> {
                CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-ui", "LiveShowActivity", "通知:PHONE_CALL_IDLE")
                return
            }
            R.id.PHONE_CALL_INCOMING, R.id.PHONE_CALL_OUTGOING -> {
                CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-ui", "LiveShowActivity", "通知:PHONE_CALL_INCOMING&PHONE_CALL_OUTGOING")
                return
            }
        }
    }

    /**
     * Null or empty URLs are ignored. With at most one page in the adapter, a book page is
     * appended; later calls load the new URL into the book page at index 1 instead of adding
     * another page.
     */
    override fun loadBookUrl(url: String?) {
        val adapter = fragmentAdapter
        if (url.isNullOrEmpty()) {
            return
        }
        if (adapter.getCount() <= 1) {
            adapter.addFragment(AnchorBookFragment.newInstance(url))
            adapter.notifyDataSetChanged()
        } else {
            (fragmentAdapter.g(1) as? AnchorBookFragment)?.loadUrl(url)
        }
    }

    /**
     * Runs after super.finish, so tracking and release still happen as the activity closes.
     * viewModel is unset when onCreate finished a recreated instance. Engines are released here
     * and again in onDestroy.
     */
    override fun finish() {
        super.finish()
        if (liveState == LiveState.Preview) {
            EventReporter.trackEventType(EventType.MANUAL_EXIT_PREVIEW)
        }
        if (::viewModel.isInitialized) {
            viewModel.releaseEngines()
        }
        FilterManager.release()
    }

    /**
     * The engine passes a Boolean to its callback. On true the flash preference is cleared and
     * mirroring follows the saved mirror preference; on false mirroring is turned off. The same
     * Boolean then goes to the caller's callback, which may be null.
     */
    override fun prepareStream(callback: ((Boolean) -> Unit)?) {
        val engine = viewModel.rtcEngine
        engine.prepare({ cameraId ->
            if (cameraId) {
                AppPrefs.getInstance(engine.context).setCameraFlashLight(false)
                engine.setMirror(AppPrefs.getInstance(engine.context).isCameraMirror())
            } else {
                engine.setMirror(false)
            }
            callback?.invoke(cameraId)
        })
    }

    /**
     * Runs only while liveFragment is null, so the page listener is added once. Selecting index 1
     * reloads that page if it is an AnchorBookFragment added by loadBookUrl.
     */
    private fun initFragments() {
        val livePage = LiveShowFragment.newInstance(viewModel.sessionState.getRoomInfo())
        liveFragment = livePage
        fragmentAdapter.addFragment(livePage)
        viewPager?.adapter = fragmentAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    (fragmentAdapter.g(1) as? AnchorBookFragment)?.reload()
                }
            }
        })
    }

    /**
     * Views must be bound before switchToState(Preview), because setPlayerVisible reads the pager
     * and holder fields.
     */
    private fun bindViews() {
        exposureView = findViewById(R.id.camera_exposure_view)
        backgroundView = findViewById(R.id.sdv_background)
        localVideoContainer = findViewById(R.id.fl_local_video_container)
        forwardVideoContainer = findViewById(R.id.fl_forward_video_container)
        focusView = findViewById(R.id.focus_view_1)
        viewPager = findViewById(R.id.activity_record_room_viewpager)
        fragmentHolder = findViewById(R.id.ui_fragment_holder)
        exposureView?.setOnClickListener { toggleExposureLock(this, it) }
        switchToState(LiveState.Preview)
        QosLogReporter.reportPlay("startplay", "1", "100")
    }

    /**
     * Only the RTMP engine receives activity results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (viewModel.sessionState.isRtmpMode()) {
            viewModel.rtmpEngine.onActivityResult(requestCode, resultCode, data)
        }
        return
    }

    /**
     * Preview reports and closes the screen. Living does not close directly; it asks the live page
     * to stop with code 101.
     */
    override fun onBackPressed() {
        when (liveState) {
            LiveState.Preview -> {
                QosLogReporter.reportPlay("startplay", "2", "203")
                finish()
            }
            LiveState.Living -> {
                liveFragment?.requestStopLive("101")
            }
            LiveState.End -> {
                endFragment?.isBackEnabled() ?: finish()
            }
            else -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QosLogReporter.liveMode = 1
        CallbackRegistry.getPrimaryCallback().onAttach(this)
        // A recreated instance closes at once, before viewModel is assigned, which is why finish
        // and onDestroy check isInitialized.
        if (savedInstanceState != null) {
            CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-ui", "LiveShowActivity", "finish current activity when restart happened")
            finish()
            return
        }
        CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-ui", "LiveShowActivity", "onCreate $this savedInstanceState:$savedInstanceState")
        sptImmersiveForWindow = true
        // Keeps the display on while this window is shown.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_camera_live)
        // The factory is built from the LiveShowIntent parsed from the launch intent. The view
        // model must exist before bindViews, because the Preview switch reads the room info.
        viewModel = ViewModelProvider(
            this, ActivityViewModelFactory.Companion.create(this, parseIntent(intent, LiveShowIntent::class.java))
        )[LiveViewModel::class.java]
        viewModel.initialize()
        bindViews()
        // Observers attach after the views are bound, so the handlers can reach backgroundView and
        // the fragments.
        observeViewModel()
        registerNotifications()
        dataHelper.start()
        NotificationCenter.getInstance().dispatch(1926)
        return
    }

    override fun onDestroy() {
        // Clears the flags that onStreamPublished set to true, drops both image memory caches, and
        // stops the tracker that onCreate started.
        super.onDestroy()
        fallbackStreamController?.stop()
        CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-ui", "LiveShowActivity", "onDestroy:" + this + " 请注意该onDestroy出现的时机与位置！以免影响日志阅读！")
        AppBootstrap.getInstance().cachedRegion = null
        QXRoute.isOnShow = false
        AppPrefs.setLiveShowing(false)
        if (::viewModel.isInitialized) {
            viewModel.releaseEngines()
        }
        ImageHelper.clearMemoryCache()
        PicassoCache.clearCache()
        dataHelper.stop()
    }

    override fun onLowMemory() {
        // Only the image memory caches are cleared; the live session keeps running.
        super.onLowMemory()
        Logger2.logOff("LiveShowActivity", "onLowMemory,low memory ,clear fresco memory caches########")
        ImageHelper.clearMemoryCache()
        PicassoCache.clearCache()
        return
    }

    override fun onPause() {
        super.onPause()
        CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-ui", "LiveShowActivity", "onPause liveState: " + liveState.name)
        // In RTC mode the engine is released on every pause, and onResume only resumes the preview
        // and the sticker.
        if (viewModel.sessionState.isRtcMode()) {
            viewModel.rtcEngine.release()
        }
        return
    }

    override fun onResume() {
        super.onResume()
        CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-ui", "LiveShowActivity", "onResume liveState: " + liveState.name)
        if (viewModel.sessionState.isRtcMode()) {
            viewModel.rtcEngine.resumePreview()
            FilterManager.resumeSticker()
        }
        return
    }

    override fun onStop() {
        super.onStop()
        CallbackRegistry.getPrimaryCallback().onAccountChanged("qxlivelog-ui", "LiveShowActivity", "onStop liveState: " + liveState.name)
        return
    }

    override fun onTrimMemory(level: Int) {
        // Clears caches at every trim level, not only severe ones.
        super.onTrimMemory(level)
        Logger2.logOff("LiveShowActivity", "onTrimMemory ,low memory ,clear fresco memory caches########")
        ImageHelper.clearMemoryCache()
        PicassoCache.clearCache()
        return
    }

    // Pinch zooms in when the span grows relative to the last recorded span
    private fun createScaleDetector(): ScaleGestureDetector {
        return ScaleGestureDetector(application, object : ScaleGestureDetector.OnScaleGestureListener {

            // Set only when a pinch begins and ends, so each onScale compares with the span where
            // the pinch began. Starting at 300 px, a span of 350 zooms in and one of 280 zooms out
            // until the fingers lift.
            private var lastSpan = 0f

            override fun onScale(detector: ScaleGestureDetector?): Boolean {
                if (detector != null) {
                    viewModel.rtcEngine.setZoom(detector.getCurrentSpan() > lastSpan)
                }
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                if (detector != null) {
                    this.lastSpan = detector.getCurrentSpan()
                }
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector?) {
                if (detector != null) {
                    this.lastSpan = detector.getCurrentSpan()
                }
                return
            }
        })
    }

    /**
     * Keep this list identical to unRegisterNotifications, or an observer stays registered after
     * teardown. EVENT_DOWNLOAD_MODULES_FILE has no branch in didReceivedNotification, so only the
     * base class sees it.
     */
    override fun registerNotifications() {
        val center = NotificationCenter.getInstance()
        center.addObserver(this, R.id.PHONE_CALL_OUTGOING)
        center.addObserver(this, R.id.PHONE_CALL_INCOMING)
        center.addObserver(this, R.id.PHONE_CALL_IDLE)
        center.addObserver(this, R.id.EVENT_DOWNLOAD_MODULES_FILE)
        center.addObserver(this, R.id.NETWORK_CHANGE_TO_WIFI)
        center.addObserver(this, R.id.NETWORK_CHANGE_TO_MOBILE)
        center.addObserver(this, R.id.NETWORK_NONE_CONNECT)
        center.addObserver(this, R.id.EVENT_CURRENT_NETWORK_STATUS)
        center.addObserver(this, 2258)
        center.addObserver(this, 920003)
        center.addObserver(this, 920005)
        center.addObserver(this, 920004)
        center.addObserver(this, 980002)
        center.addObserver(this, 2149)
    }

    /**
     * Each stream's i call takes this activity and a companion handler that receives the emitted
     * value.
     */
    private fun observeViewModel() {
        viewModel.getLiveEventData().i(this) { onLiveStarted(this, it) }
        viewModel.getStreamInfoData().i(this) { onStreamPublished(this, it) }
        viewModel.getPushStateData().i(this) { onVallaRexReset(this, it) }
        viewModel.getErrorMessageData().i(this) { showDisconnectHint(this, it) }
        viewModel.getBandwidthEventData().i(this) { onNetworkStateChanged(this, it) }
        viewModel.getLiveBizEventData().i(this) { onAudienceChanged(this, it) }
        viewModel.getPushInfoData().i(this) { onCameraPermissionState(this, it) }
        viewModel.getLiveStatusData().i(this) { updateBackground(this, it) }
    }

    override fun unRegisterNotifications() {
        val center = NotificationCenter.getInstance()
        center.removeObserver(this, R.id.PHONE_CALL_OUTGOING)
        center.removeObserver(this, R.id.PHONE_CALL_INCOMING)
        center.removeObserver(this, R.id.PHONE_CALL_IDLE)
        center.removeObserver(this, R.id.EVENT_DOWNLOAD_MODULES_FILE)
        center.removeObserver(this, R.id.NETWORK_CHANGE_TO_WIFI)
        center.removeObserver(this, R.id.NETWORK_CHANGE_TO_MOBILE)
        center.removeObserver(this, R.id.NETWORK_NONE_CONNECT)
        center.removeObserver(this, R.id.EVENT_CURRENT_NETWORK_STATUS)
        center.removeObserver(this, 2258)
        center.removeObserver(this, 920003)
        center.removeObserver(this, 920005)
        center.removeObserver(this, 920004)
        center.removeObserver(this, 980002)
        center.removeObserver(this, 2149)
    }

    override fun isNotStreaming(): Boolean {
        // True whenever the RTC engine reports the camera closed, whatever the session mode.
        val isCameraOpen = viewModel.rtcEngine.isCameraOpen
        return !isCameraOpen
    }

    /** The engine's isCameraOpen is true while the front camera (facing 1) is in use. */
    override fun isBackCamera(): Boolean {
        return !viewModel.rtcEngine.isCameraOpen
    }

    override fun getPlayerControl(): LiveStreamer {
        return viewModel.audioEngine
    }

    override fun initCameraGesture(container: View?) {
        // A null container is ignored; otherwise every touch on it goes to handleCameraTouch.
        container?.setOnTouchListener { v, event ->
            handleCameraTouch(this, v, event)
        }
    }

    override fun isCameraEnabled(): Boolean {
        return viewModel.rtcEngine.isAudioOnly
    }

    override fun showGlobalDialog(type: Int, vararg args: Any?) {
        // The type is not used; only the arguments reach the dialog helper.
        LantaRenDialogs.showDialog(this, *args)
    }

    override fun isLiveReady(): Boolean {
        // Readiness is whatever hasTaskAction reports on the view model.
        return viewModel.hasTaskAction()
    }

    override fun setMirror(mirror: Boolean) {
        viewModel.rtcEngine.setMirror(mirror)
    }

    /** The camera engine flips the camera; the callback gets whether the front one faces now. */
    override fun switchCamera(callback: LiveEventListener.CameraSwitchCallback) {
        viewModel.rtcEngine.switchCamera({ isFront -> callback.onSwitched(isFront) })
    }

    override fun toggleFlash() {
        viewModel.rtcEngine.turnFlashLight()
    }

    /** The microphone state that setMuted last gave the running engine. */
    override fun isRecordOn(): Boolean {
        // Delegates to isAudioMuted, so in RTC mode the result is always false.
        return isAudioMuted()
    }
}
