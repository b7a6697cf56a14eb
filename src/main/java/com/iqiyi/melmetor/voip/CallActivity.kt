/*
 * Runs the screen for a one-to-one voice or video call, driven by a CallViewModel built lazily
 * from the launching intent's "key_param" extra. LiveData observers wired in observeViewModel push
 * call status, user info, camera states and errors into onStatusChanged, bindUserInfo,
 * updateVisibility and refreshLayout. isLocalInFront is shared by those methods and decides which
 * side fills the big bottom view and which fills the small top view. onCreate needs this order:
 * answering state and keep-screen-on before super, then views, observers and notifications, then
 * engine setup and initCallState. floatWindowShown and onlyDestroyUi decide whether onDestroy ends
 * the call or leaves it running.
 */
package com.iqiyi.melmetor.voip

import android.content.Intent
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.CommonAlertAction
import com.iqiyi.ishow.view.AlertActionDialog
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.voip.model.CallIntent
import app.base2.BaseAppCompatPageActivity
import app.filter.FilterManager
import app.call.ui.CallingFragment
import app.call.ui.DialingFragment
import app.call.ui.DialingFragment2
import app.call.ui.VideoAnswerFragment
import app.call.ui.VoiceAnswerFragment
import app.call.ui.VoiceCallingFragment
import app.notify.NotificationCenter
import app.live.rtc.RtcManager
import app.voip.call2.CallViewModel
import app.voip.call2.CallViewModelFactory
import app.callpage.CallRoomGuard
import app.callpage.RechargeErrorHandler
import util.FloatPermissionUtil
import app.util4.StatusBarUtil
import app.beauty4.VoiceManager
import app.account2.ServiceConfig
import app.account2.LantaRenDialogs
import app.widget.DensityUtils
import app.log10.Logger2
import analytics.PingbackReporter
import image3.ImageHelper
import image3.ImageOptions.ImageOptionsBuilder
import ui.view.ViewDelegate

class CallActivity : BaseAppCompatPageActivity(),
    NotificationCenter.Observer,
    ViewDelegate,
    View.OnClickListener {

    companion object {
        val TAG = "CallActivity"
    }

    private var backgroundView: SimpleDraweeView? = null
    private var avatarView: SimpleDraweeView? = null
    private var nameView: TextView? = null
    private var bottomView: View? = null
    private var videoLayout: FrameLayout? = null

    private var topView: View? = null
    private var zoomOutButton: View? = null
    private var topAvatarView: SimpleDraweeView? = null
    private var topMaskView: View? = null
    private var topBackgroundView: SimpleDraweeView? = null
    private var fragmentContainer: View? = null
    private var touchView: View? = null

    /**
     * Set just before finishing into the float window, so onDestroy skips endCall and the call
     * keeps running.
     */
    private var floatWindowShown = false
    /**
     * Set through setOnlyDestroyUi; like floatWindowShown, it stops onDestroy from ending the
     * call.
     */
    private var onlyDestroyUi = false

    /**
     * Matched in onActivityResult so that returning from the overlay-permission screen retries
     * minimizeToFloat.
     */
    private val floatPermissionRequestCode = 1001

    // true: big view is local, false: big view is remote
    private var isLocalInFront = true

    /**
     * Message code that the delayed auto-hide of the fragment container posts and cancels.
     */
    private val hideFragmentMessage = 1

    /**
     * Registered in onCreate and removed in onDestroy; didReceivedNotification handles exactly
     * these two ids.
     */
    private val notificationIds = arrayOf(
        2258,
        2321
    )

    /**
     * The callback returns true for every message, marking it handled, and only the hide message
     * has an effect.
     */
    private val handler = WeakHandler(Handler.Callback { msg ->
        if (msg.what == hideFragmentMessage) {
            fragmentContainer?.visibility = View.GONE
        }
        true
    })

    /**
     * Built on first access, which comes from observeViewModel during findViews. A missing extra,
     * or one that is not a CallIntent, makes the safe cast yield null, so CallIntent.default() is
     * used.
     */
    val callViewModel by lazy {
        val callInfo = intent.getSerializableExtra("key_param") as? CallIntent
        val callIntent = callInfo ?: CallIntent.default()
        ViewModelProvider(this, CallViewModelFactory(this, callIntent))[CallViewModel::class.java]
    }

    /**
     * Shows the opposite user's avatar and name.
     */
    fun bindUserInfo(userIcon: String?, userName: String?) {
        // The full-screen background gets placeholder and failure images, so it never stays blank
        // while loading or on error, while the avatar loads plainly.
        ImageHelper.displayUrlWithOptions(
            backgroundView,
            userIcon,
            ImageOptionsBuilder()
                .setPlaceholderResId(20)
                .setFailureResId(20)
                .build()
        )
        ImageHelper.displayUrl(avatarView, userIcon)
        nameView?.text = userName
    }

    /**
     * All observers are bound to this activity's lifecycle. The three video observers are added
     * only when isVideoCall is true at the time of this call.
     */
    fun observeViewModel() {
        callViewModel.callStatus.observe(this) { onStatusChanged(it) }

        callViewModel.callEnded.observe(this) {
            finish()
        }

        callViewModel.oppositeUserInfo.observe(this) {
            bindUserInfo(it.first, it.second)
        }

        if (view.isVideoCall) {
            callViewModel.remoteJoined.observe(this) {
                // When the remote side joins, it takes the big view; when it leaves, the call
                // status is fetched again with a callback that only logs.
                if (it) {
                    videoLayout?.visibility = View.VISIBLE
                    isLocalInFront = false
                    refreshLayout()
                } else {
                    view.fetchCallStatus(OppositeLeaveCallback)
                }
            }
            callViewModel.localCameraEnabled.observe(this) {
                updateVisibility(true, it)
            }
            callViewModel.remoteCameraEnabled.observe(this) {
                updateVisibility(false, it)
            }
        }

        // Unpacks the error triple; the third element of the opposite user info, if already
        // loaded, is passed along to the dialog.
        callViewModel.errorInfo.observe(this) { (title, message, isReconnect) ->
            val roomInfo = callViewModel.oppositeUserInfo.value
            RechargeErrorHandler.showErrorDialog(
                this,
                title,
                message,
                roomInfo?.third,
                isReconnect
            )
        }
    }

    override fun didReceivedNotification(id: Int, vararg objects: Any?) {
        super.didReceivedNotification(id, *objects)
        // 2258 only clears filters; 2321 stops two voice effects, resets the call guard and closes
        // the page.
        when (id) {
            2258 -> FilterManager.clear()
            2321 -> {
                VoiceManager.stopEffect(100)
                VoiceManager.stopEffect(101)
                CallRoomGuard.resetCallState()
                finish()
            }
        }
    }

    /**
     * Must run after setContentView. The top-view pieces are looked up inside videoLayout, so they
     * stay null if that layout is missing.
     */
    fun findViews() {
        backgroundView = findViewById(R.id.sdv_background)
        avatarView = findViewById(R.id.sdv_avatar)
        nameView = findViewById(R.id.tv_name)
        bottomView = findViewById(R.id.sv_bottom)
        videoLayout = findViewById(R.id.fl_video)
        topView = videoLayout?.findViewById(R.id.sv_top)
        topAvatarView = videoLayout?.findViewById(R.id.sdv_top_avatar)
        topBackgroundView = videoLayout?.findViewById(R.id.sdv_top_background)
        topMaskView = videoLayout?.findViewById(R.id.view_top_mask)
        zoomOutButton = findViewById(R.id.iv_zoom_out)
        fragmentContainer = findViewById(R.id.fl_fragment_container)
        touchView = findViewById(R.id.fl_touch_view)

        // Rounds corners with an 8dp radius; clipToOutline is set as well, otherwise the outline
        // would not clip the children.
        val outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (view != null) {
                    outline?.setRoundRect(
                        0, 0, view.width, view.height,
                        DensityUtils.dp2px(this@CallActivity, 8f).toFloat()
                    )
                }
            }
        }
        topView?.clipToOutline = true
        topView?.outlineProvider = outlineProvider
        topMaskView?.clipToOutline = true
        topMaskView?.outlineProvider = outlineProvider

        zoomOutButton?.setOnClickListener(this)
        videoLayout?.setOnClickListener(this)
        // Returns false, so touches still reach the views below. Only in status 5 does an
        // ACTION_DOWN toggle the control fragment.
        touchView?.setOnTouchListener { _, event ->
            if (callViewModel.callStatus.value == 5) {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    showFragmentContainer(fragmentContainer?.visibility == View.GONE)
                }
            }
            false
        }

        observeViewModel()
    }


    /**
     * Decides whether the given side sits in the small top view. With isLocal=true and
     * isLocalInFront=false it does, so only topView follows enable; with isLocal=false and
     * isLocalInFront=false it is in the big view instead.
     */
    fun updateVisibility(isLocal: Boolean, enable: Boolean) {
        // true: this side is shown in the small top view
        val isLocalInPage2 = (isLocal && !isLocalInFront) || (!isLocal && isLocalInFront)
        if (isLocalInPage2) {
            topView?.visibility = if (enable) View.VISIBLE else View.GONE
        } else {
            // The big-view avatar is hidden only in status 5 with the camera on; in any other
            // status it stays visible.
            avatarView?.apply { visibility = if (callViewModel.callStatus.value != 5 || !enable) View.VISIBLE else View.GONE}
            bottomView?.let { it.visibility = if (enable) View.VISIBLE else View.GONE }

        }
        // Camera off in the big view: show a name and avatar. The local profile from ServiceConfig
        // is used only for the local side in status 5; otherwise the opposite user's info is
        // shown, with "" when not loaded.
        if (!isLocalInPage2 && !enable) {
            val status = callViewModel.callStatus.value
            val avatarImage = if (isLocal && status == 5)
                ServiceConfig.getInstance().conSource.localAvatar
            else
                view.oppositeUserInfo.value?.first ?: ""
            val displayName = if (isLocal && status == 5)
                ServiceConfig.getInstance().conSource.localName
            else
                view.oppositeUserInfo.value?.second ?: ""
            nameView?.text = displayName
            ImageHelper.displayUrl(avatarView, avatarImage)
            ImageHelper.displayUrlWithOptions(
                backgroundView,
                avatarImage,
                ImageOptionsBuilder()
                    .setPlaceholderResId(20)
                    .setFailureResId(20)
                    .build()
            )
        }
        // Camera off in the small view: the top avatar and blurred background show that side's
        // picture, which may be null for the opposite user.
        if (isLocalInPage2 && !enable) {
            val avatarImage = if (isLocal)
                ServiceConfig.getInstance().conSource.localAvatar
            else
                view.oppositeUserInfo.value?.first
            ImageHelper.displayUrl(topAvatarView, avatarImage)
            ImageHelper.displayUrlWithOptions(
                topBackgroundView,
                avatarImage,
                ImageOptionsBuilder()
                    .setPlaceholderResId(20)
                    .setFailureResId(20)
                    .build()
            )
        }
    }

    /**
     * @param status [CallViewModel.callStatus]
     */
    fun onStatusChanged(status: Int) {
        // Each status swaps in its own fragment; a status outside 0 to 5 changes no fragment.
        when (status) {
            5 -> {
                replaceFragment(CallingFragment.FACTORY.create())
                showFragmentContainer(true)
                touchView?.visibility = View.VISIBLE
            }

            0 -> replaceFragment(DialingFragment2.factory.create())

            1 -> replaceFragment(VoiceAnswerFragment.FACTORY.create())

            2 -> replaceFragment(VoiceCallingFragment.factory.create())

            4 -> {
                replaceFragment(VideoAnswerFragment.FACTORY.create())
            }
            3 -> replaceFragment(DialingFragment.FACTORY.create())
        }
        // Status 3 leaves the zoom-out button as it was, and every other status shows it.
        if (status != 3) {
            zoomOutButton?.visibility = View.VISIBLE
        }
        // Once status 5 is reached the big avatar and name are cleared, and updateVisibility may
        // show them again when a camera turns off.
        if (status == 5) {
            avatarView?.visibility = View.GONE
            nameView?.text = ""
        }
    }

    /**
     * The bottom view renders whichever side isLocalInFront puts in front, and the top view
     * renders the other side. Then both camera states are applied again, with a null value counted
     * as enabled.
     */
    fun refreshLayout() {
        bottomView?.let {
            if (isLocalInFront) {
                sizing.setLocalView(it)
            } else {
                sizing.setRemoteView(it, view.oppositeShowId)
            }
        }
        topView?.let {
            it.visibility = View.VISIBLE
            topAvatarView?.visibility = View.VISIBLE
            topBackgroundView?.visibility = View.VISIBLE
            topMaskView?.visibility = View.VISIBLE
            if (isLocalInFront) {
                sizing.setRemoteView(it, view.oppositeShowId)
            } else {
                sizing.setLocalView(it)
            }
        }

        val isLocalVisible = callViewModel.localCameraEnabled.value ?: true
        updateVisibility(true, isLocalVisible)
        val isRemoteVisible = callViewModel.remoteCameraEnabled.value ?: true
        updateVisibility(false, isRemoteVisible)
    }


    /**
     * Does nothing unless render is true and bottomView exists; it then shows the local preview in
     * the big view.
     */
    fun renderBottom(render: Boolean) {
        if (bottomView != null && render) {
            bottomView!!.visibility = View.VISIBLE
            sizing.setLocalView(bottomView!!)
            sizing.isLocalAudioMuted()
        }
    }

    /**
     * Calls minimizeToFloat again, which checks the permission anew, so if it is still missing the
     * dialog comes back.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (floatPermissionRequestCode == requestCode) {
            minimizeToFloat()
        }
    }

    override fun onBackPressed() {
        // While the zoom-out button is visible, back minimizes the call instead of closing the
        // page.
        if (zoomOutButton?.visibility == View.VISIBLE) {
            minimizeToFloat()
        } else
            super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.fl_video -> {
                // Tapping the video area swaps the two views and re-binds the renderers.
                isLocalInFront = !isLocalInFront
                refreshLayout()
            }
            R.id.iv_zoom_out -> {
                minimizeToFloat()
                // The click report is labelled by call type.
                PingbackReporter.sendClick(if (view.isVideoCall) "video_calling" else "voice_calling", "minimize", "clk")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Marked before super.onCreate so that the guard already sees a call being answered while
        // the base class sets up.
        CallRoomGuard.setAnsweringState(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        findViews()
        registerNotifications()

        StatusBarUtil.setTransparent(this)
        // On Android P and above, content is laid out under the display cutout on short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // The second argument is true only when this page was not opened from the float window.
        sizing.setupCallType(view.callType, !view.callIntent.isWithFloat())
        if (view.isVideoCall) {
            // Because && binds tighter than ||, the preview renders when not opened from float, or
            // when opened from float with the local camera on and oppositeShowId equal to 0.
            renderBottom(!view.callIntent.isWithFloat() || view.callIntent.localCameraEnable == true && view.callIntent.oppositeShowId == 0)
        }
        view.initCallState()
        // Paired with the false dispatch in onDestroy.
        NotificationCenter.getInstance().dispatch(R.id.EVENT_ON_1V1_PAGE_CHANGE, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterNotifications()
        // endCall runs only when the page was neither minimized to float nor marked to destroy
        // only its UI.
        CallRoomGuard.run {
            setAnsweringState(false)
            if (floatWindowShown || onlyDestroyUi) {
                // do nothing
            } else {
                endCall(sizing.engine, view.isVideoCall, view.oppositeShowId,)
            }
        }
        NotificationCenter.getInstance().dispatch(R.id.EVENT_ON_1V1_PAGE_CHANGE, false)
    }

    fun registerNotifications() {
        notificationIds.forEach {
            NotificationCenter.getInstance().addObserver(this, it)
        }
    }

    /**
     * Every call cancels any pending hide; showing schedules a new hide after 5000 ms, so each tap
     * restarts the timer.
     */
    fun showFragmentContainer(show: Boolean) {
        fragmentContainer?.visibility = if (show) View.VISIBLE else View.GONE
        handler.removeMessages(hideFragmentMessage)
        if (show) {
            handler.sendEmptyMessageDelayed(hideFragmentMessage, 5000)
        }
    }

    fun unRegisterNotifications() {
        notificationIds.forEach {
            NotificationCenter.getInstance().removeObserver(this, it)
        }
    }

    /**
     * Minimize current call
     */
    fun minimizeToFloat() {
        // check float permission
        if (!FloatPermissionUtil.canDrawOverlays(activity)) {
            // Without overlay permission a dialog offers to ignore or to open the permission
            // screen with floatPermissionRequestCode.
            val builder = AlertActionDialog.Builder()
                .setContent(
                    "你的手机没有授权" + getString(R.string.app_name) + "获得浮窗权限，" +
                            (if (view.isVideoCall) "视频" else "语音") +
                            "通话最小化不能正常使用"
                )
                .addAction(CommonAlertAction.Action("忽略"))
                .addAction(CommonAlertAction.Action("立即开启") {
                    FloatPermissionUtil.requestPermission(
                        activity,
                        floatPermissionRequestCode
                    )
                })
            builder.show(activity.supportFragmentManager, "CommonAlertDialog")
        } else {
            // Set before finish so that onDestroy leaves the call running for the float window.
            floatWindowShown = true
            // The current camera states are passed to the float window, with an unknown value
            // taken as off.
            val intent = CallIntent.callWithFloat(
                view.callId,
                view.callType,
                view.oppositeShowId,
                view.localCameraEnabled.value ?: false,
                view.remoteCameraEnabled.value ?: false
            )
            NotificationCenter.getInstance().dispatch(
                R.id.EVENT_SHOW_CALL_FLOAT_WINDOW,
                intent,
            )
            finish()
        }
    }

    /**
     * Every status change replaces the single fragment in the container.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_fragment_container, fragment)
            .commit()
    }

    /**
     * Both view and sizing route to the view model, so they are only usable once the intent is
     * available.
     */
    override val view get() = callViewModel

    override fun showGlobalDialog(dialogContentType: Int, vararg params: Any?) {
        // All params are forwarded to the dialog helper; dialogContentType is not passed on.
        LantaRenDialogs.showDialog(this, *params)
    }

    override fun setVisible(visible: Boolean) {
        // Toggles only the zoom-out button, which also decides whether back minimizes or closes.
        zoomOutButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override val sizing: RtcManager get() = callViewModel.videoEngine

    fun setOnlyDestroyUi(isOnlyDestyUI: Boolean) {
        // Makes onDestroy keep the call alive when the activity is torn down.
        this.onlyDestroyUi = isOnlyDestyUI
    }

    /**
     * Passed to fetchCallStatus when the remote side leaves; it only writes a log line.
     */
    private object OppositeLeaveCallback : Function1<Boolean, Unit> {
        override fun invoke(p1: Boolean) {
            Logger2.logOff(TAG, "opposite leave channel")
        }
    }
}
