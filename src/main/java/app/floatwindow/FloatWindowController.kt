package app.floatwindow

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.beauty4.VoiceManager
import app.widget.DensityUtils
import app.notify.NotificationCenter
import app.player.base.BasePlayer
import app.player.base.PlayerManager
import app.player.listener.PlayerListenerAdapter
import app.player.model.PlayerConfig
import app.player.model.PlayerError
import app.player.createPlayer
import device.util.PreferenceStore
import app.util4.AppPreferences
import util.FloatPermissionUtil
import com.iqiyi.ishow.beans.CommonAlertAction
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent
import com.iqiyi.ishow.view.AlertActionDialog
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.floatwindow.MeldeBexView
import com.iqiyi.melmetor.floatwindow.VoiceMeldeBexView
import java.util.Calendar

/**
 * 播放器浮窗控制器
 * 只允许使用系统浮窗
 */
class FloatWindowController(val activity: FragmentActivity) : NotificationCenter.Observer {
    /**
     * Set in showFloatWindow before addView and cleared in removeFloatWindow only after removeView
     * succeeds, so a non-null value does not mean the view is on screen; the code checks
     * windowToken for that.
     */
    private var floatView: MeldeBexView? = null
    private val windowManager by lazy {
        activity.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
    /**
     * Created on first use with the id "PLAYERID_FLOAT_OR_COVER", the same id that
     * releasePlayerIfOwned stops and clears through PlayerManager.
     */
    private val player: BasePlayer by lazy {
        createPlayer(
            activity = activity,
            manager = PlayerManager.getInstance(),
            id = "PLAYERID_FLOAT_OR_COVER",
            isAlertEnable = false,
            isRelay = false
        )
    }

    /**
     * One shared LayoutParams instance is reused for every show, resize and drag, so x, y, width
     * and height carry over between calls until overwritten.
     */
    private val params: WindowManager.LayoutParams by lazy {
        WindowManager.LayoutParams().apply {
            // The window type depends on the API level: TYPE_APPLICATION_OVERLAY on O and above,
            // where apps may only add overlays of that type; TYPE_SYSTEM_ERROR from M up to O;
            // TYPE_PHONE below M.
            type = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else -> WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.RGBA_8888
            // FLAG_NOT_FOCUSABLE keeps key input with the window underneath, and
            // FLAG_NOT_TOUCH_MODAL lets touches outside the small window reach the app or screen
            // behind it.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        }
    }

    /**
     * Both registerNotifications and unregisterNotifications loop over this array, so an id added
     * here is observed and released without other changes.
     */
    private val notificationIds = arrayOf(
        R.id.appToForeground,
        R.id.appToBackground,
        2150,
        2151,
        2282,
        1926,
    )

    /**
     * Read once at construction; index 0 is used as the width and index 1 as the height when the
     * default window position is computed.
     */
    private var screenSize = DensityUtils.getScreenSize(activity)

    private var rtmpUrl: String? = null
    /**
     * Set on every enterFloatWindow that passes the permission check: true for video rooms, where
     * this class drives its own player, and false for voice or audio rooms, where VoiceManager
     * carries the audio.
     */
    private var ownsPlayer = true  // 是否拥有当前播放器实例

    /**
     * roomMode, channelId and token are filled only in the no-permission branch of
     * enterFloatWindow and are read by updateFloatView to rejoin the channel; roomMode receives
     * VoiceManager.currentUid.
     */
    private var roomMode = -1 // 默认为-1

    private var channelId: String? = null

    private var token: String? = null

    /**
     * Set only by the dialog's enable action and consumed by onOverlayPermissionResult, so
     * permission can be granted outside the app and the same bundle replayed.
     */
    private var pendingBundle: Bundle? = null   // 待权限回调后恢复的参数


    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            R.id.appToBackground -> {
                // On going to background the view is always hidden, but the player is switched
                // only when the view is attached and owned, so voice rooms keep their audio
                // untouched.
                if (floatView != null) {
                    floatView!!.visibility = View.GONE
                    if (floatView!!.windowToken != null) {
                        if (ownsPlayer) {
                            player.switchBackground(true)
                        }
                    }
                }
            }
            R.id.appToForeground -> {
                if (floatView != null) {
                    floatView!!.visibility = View.VISIBLE
                    if (floatView!!.windowToken != null) {
                        if (ownsPlayer) {
                            player.switchBackground(false)
                            // Dispatching rtmpUrl again restarts playback on the last address
                            // given to startPlayback; after removeFloatWindow succeeds rtmpUrl is
                            // null.
                            player.dispatch(config = PlayerConfig(playAddr = rtmpUrl))
                        }
                    }
                }
            }

            // Besides closing the window, an owned-player room also drops the "LIVE_PLAYER"
            // instance from PlayerManager.
            2282 -> {
                closeFloatWindow()
                if (ownsPlayer) {
                    PlayerManager.getInstance().removePlayer("LIVE_PLAYER")
                }
            }

            // ownsPlayer is not changed by closeFloatWindow, so this check still reflects the room
            // type of the window just closed.
            1926 -> {
                closeFloatWindow()
                if (!ownsPlayer) {
                    VoiceManager.joinNow()
                }
            }

            // For 2150 and 2151, video rooms pause or resume the player, while voice rooms mute or
            // unmute local audio through VoiceManager instead.
            2150 -> {
                if (ownsPlayer) {
                    player.pause()
                } else {
                    VoiceManager.muteLocalAudio(true)
                }
            }
            2151 -> {
                if (ownsPlayer) {
                    player.resume()
                } else {
                    VoiceManager.muteLocalAudio(false)
                }
            }

        }
    }

    /**
     * The owned player is stopped before routing, and for voice rooms the current VoiceManager
     * token and channel go into the intent so the room can reuse the connection; the float window
     * itself stays until something closes it.
     */
    private fun openLiveRoom(bundle: Bundle, view: View) {
        releasePlayerIfOwned()
        val intent = LiveRoomIntent(
            bundle.getString("room_id"),
            bundle.getString("user_id")
        )
        if (!ownsPlayer) {
            intent.token = VoiceManager.currentToken
            intent.channel_id = VoiceManager.currentChannel
        }
        intent.setRtmp(bundle.getString("rtmp_url"))
        QXRoute.toLiveRoomActivity(activity, intent)

    }

    /**
     * Size comes from getFloatWindowSize. Without a saved position the window is centred
     * horizontally and placed above centre. Example: screen 1080x2340, window 561x420, footer 150,
     * status bar 90 gives x = (1080-561)/2 = 259 and y = 1170-210-150-45 = 765.
     */
    private fun showFloatWindow(bundle: Bundle, isLantaRen: Boolean, isFullScreen: Boolean) {
        val size =
            getFloatWindowSize(
                isLantaRen = isLantaRen,
                isFullScreen = isFullScreen
            )
        params.width = size[0]
        params.height = size[1]
        this.floatView = if (isLantaRen)
            VoiceMeldeBexView(activity)
        else MeldeBexView(activity)
        this.floatView?.setOnClickListener(View.OnClickListener {
            openLiveRoom(bundle, it)
        })
        floatView?.setOnTouchMoveListener(object : MeldeBexView.OnTouchMoveListener {
            override fun onTouchMove(view: View?, x: Int, y: Int) {
                moveFloatView(view, x, y)
            }

            override fun onTouchUp() {
                // Saving here on release, not on every move, means the next showFloatWindow
                // reopens the window where the user left it.
                AppPreferences.getInstance().putIntValue("window_x", params.x)
                AppPreferences.getInstance().putIntValue("window_y", params.y)
            }
        })
        floatView?.setOnCloseButtonClickListener(object : MeldeBexView.OnCloseClickListener {
            override fun onCloseClick() {
                closeFloatWindow()

            }
        })
        val tmpX = (screenSize[0] - params.width) / 2
        val tmpY =
            (screenSize[1] / 2) - (params.height / 2) - activity.resources.getDimensionPixelSize(R.dimen.footer_bar_h) - DensityUtils.getStatusBarHeight(
                activity
            ) / 2
        params.x = AppPreferences.getInstance().getIntValue("window_x", tmpX)
        params.y = AppPreferences.getInstance().getIntValue("window_y", tmpY)
        // addView can throw, for example when the overlay permission was revoked; the error is
        // only printed, window_mode and 2045 are not sent, and floatView stays set but unattached.
        try {
            windowManager.addView(floatView, params)
            AppPreferences.getInstance().putBooleanValue("window_mode", true)
            NotificationCenter.getInstance().dispatch(2045)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Returns pixel sizes as [width, height]: 157x52 dp for voice windows, 140x248 dp for
     * full-screen (tall) video, otherwise 187x140 dp.
     */
    fun getFloatWindowSize(isLantaRen: Boolean, isFullScreen: Boolean): Array<Int> {
        return when {
            isLantaRen -> {
                arrayOf(
                    DensityUtils.dp2px(activity, 157f),
                    DensityUtils.dp2px(activity, 52f)
                )
            }
            else -> {
                if (isFullScreen) {
                    arrayOf(
                        DensityUtils.dp2px(activity, 140f),
                        DensityUtils.dp2px(activity, 248f)
                    )
                } else {
                    arrayOf(
                        DensityUtils.dp2px(activity, 187f),
                        DensityUtils.dp2px(activity, 140f)
                    )
                }
            }

        }
    }

    /**
     * Joins only when VoiceManager reports no channel, using the values saved in enterFloatWindow;
     * on an instance that never took the no-permission branch those are null, null and -1.
     */
    private fun updateFloatView(audio_anchor_avatar: String?, isAudioLiveRoom: Boolean) {
        if (!VoiceManager.isInChannel()) {
            VoiceManager.joinChannel(
                token,
                channelId,
                roomMode
            )
        }
        floatView?.setCoverUrl(audio_anchor_avatar)
        floatView?.setLoadingVisible(
            false,
            isAudioLiveRoom
        )
    }

    /**
     * Listeners are cleared first so repeated calls on the shared player do not stack callbacks
     * that all drive the same view.
     */
    private fun startPlayback(playUrl: String) {
        this.rtmpUrl = playUrl
        player.clearListeners()
        player.addListener(object : PlayerListenerAdapter() {
            override fun onLoading(inLoading: Boolean) {
                super.onLoading(inLoading)
                floatView?.setLoadingVisible(inLoading, false)
            }

            override fun onError(error: PlayerError?) {
                super.onError(error)
                floatView?.setStopShowVisible(true, false)
                floatView?.setBlurtVisible(false)
                floatView?.setLoadingVisible(false, false)
            }

            override fun onPrepareTime(timeConsume: Double) {
                super.onPrepareTime(timeConsume)
                floatView?.setBlurtVisible(false)
                floatView?.setLoadingVisible(false, false)
                floatView?.setStopShowVisible(false, false)
            }

            // A portrait stream flips the window to the tall size: 720x1280 gives width < height,
            // so isFullScreen is true and both window and player become 140x248 dp.
            override fun onVideoSizeChanged(width: Int, height: Int) {
                super.onVideoSizeChanged(width, height)
                val floatWindowSize = getFloatWindowSize(false, width < height)
                updateWindowSize(floatWindowSize[0], floatWindowSize[1])
                player.adjustLayout(
                    RelativeLayout.LayoutParams(floatWindowSize[0], floatWindowSize[1]),
                    false, true
                )
            }

        })
        player.dispatch(config = PlayerConfig(playAddr = playUrl))
    }

    private fun registerNotifications() {
        val notificationCenter =
            NotificationCenter.getInstance()
        for (ID in notificationIds) {
            notificationCenter.addObserver(this, ID)
        }
    }

    /**
     * Everything runs only when the view is attached. Audio is handed back to VoiceManager or the
     * owned player is stopped before the window_mode flag is cleared and 2044 sent; the fields are
     * cleared only if removeView succeeds, while observers are removed either way.
     */
    private fun removeFloatWindow() {
        if (floatView != null && floatView!!.windowToken != null) {
            if (!ownsPlayer) {
                VoiceManager.joinNow()
            } else {

                releasePlayerIfOwned()
            }
            AppPreferences.getInstance().putBooleanValue("window_mode", false)
            NotificationCenter.getInstance().dispatch(2044)
            try {
                windowManager.removeView(floatView)
                floatView = null
                rtmpUrl = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            unregisterNotifications()
        }
    }


    /**
     * 1001 is the request code passed to requestPermission in enterFloatWindow; on success the
     * saved bundle is replayed, and enterFloatWindow clears pendingBundle itself.
     */
    fun onOverlayPermissionResult(requestCode: Int) {
        if (requestCode != 1001) return          // 非本请求直接返回
        if (FloatPermissionUtil.hasOverlayPermission(activity)) {
            pendingBundle?.let { enterFloatWindow(it) }   // 已授权，继续业务
        } else {
            pendingBundle = null                 // 用户拒绝，清理数据
        }
    }

    /**
     * Without overlay permission the dialog is shown at most once per day, keyed on DAY_OF_YEAR: a
     * stored 45 and a current 45 skip the dialog, hand audio back to VoiceManager and return.
     */
    fun enterFloatWindow(bundle: Bundle) {
        pendingBundle = null                     // 清除旧数据
        if (!FloatPermissionUtil.hasOverlayPermission(activity)) {
            val day =
                PreferenceStore.getInstance(activity)
                    .getIntValue("KEY_SHOW_FLOAT_WINDOW", -1)

            val currentDay = Calendar.getInstance()[Calendar.DAY_OF_YEAR]
            if (day == currentDay) {  //一天提醒一次
                VoiceManager.joinNow()
                return
            }

            PreferenceStore.getInstance(activity).putIntValue(
                "KEY_SHOW_FLOAT_WINDOW",
                currentDay
            )

            // Only the enable action has a handler; it keeps the bundle and requests permission.
            // The dialog does not block, so the lines after it run at once.
            AlertActionDialog.Builder()
                .setContent("开启悬浮窗，退出直播间可继续小窗观看，不错过任何精彩内容哦~")
                .addAction(CommonAlertAction.Action("忽略"))
                .addAction(CommonAlertAction.Action(
                    "立即开启"
                ) { pendingBundle = bundle; FloatPermissionUtil.requestPermission(activity, 1001) })
                .show3(activity.supportFragmentManager, "CommonAlertDialog")

            // The current channel, token and uid are stored before joinNow so a later
            // updateFloatView can rejoin with them.
            if (VoiceManager.isInChannel()) {
                channelId = VoiceManager.currentChannel
                token = VoiceManager.currentToken
                roomMode = VoiceManager.currentUid
                VoiceManager.joinNow()
            }
            return
        }

        val isLantaRen = bundle.getBoolean("voice_live_room", false)
        val isAudioLiveRoom = bundle.getBoolean("audio_live_room", false)
        ownsPlayer = !(isLantaRen || isAudioLiveRoom)

        val isInitiative = bundle.getBoolean("initiative_to_floatwindow", false)
        val isFullScreen = bundle.getBoolean("isFullScreen")
        val audio_anchor_avatar = bundle.getString("audio_anchor_avatar")

        val isAutoShowFloat = PreferenceStore.getInstance(activity)
            .getBooleanValue("IS_AUTO_SHOW_FLOAT_WINDOW", true)
        // A non-initiative entry opens a window only while IS_AUTO_SHOW_FLOAT_WINDOW is on, which
        // defaults to true.
        if (!isInitiative && !isAutoShowFloat) {
            VoiceManager.joinNow()
            return
        }

        // Voice and audio rooms are both passed as the voice flag, so both use the 157x52 dp size
        // and the voice view.
        showFloatWindow(bundle, isLantaRen || isAudioLiveRoom, isFullScreen)
        val size = getFloatWindowSize(isLantaRen || isAudioLiveRoom, isFullScreen)
        // For video rooms the player is unmuted and attached to the view's surface container at
        // the window size; playback starts only when the bundle carries rtmp_url.
        if (!isLantaRen && !isAudioLiveRoom) {
            player.setMute(false)
            val playerParams = RelativeLayout.LayoutParams(size[0], size[1])
            floatView?.suerfaceViewContainer?.let { player.attachToContainer(it, playerParams) }
            bundle.getString("rtmp_url")?.let { startPlayback(it) }
        } else {
            updateFloatView(audio_anchor_avatar, isAudioLiveRoom)
        }
        // Observers are added after showFloatWindow whether or not addView succeeded.
        registerNotifications()
    }

    private fun releasePlayerIfOwned() {
        if (ownsPlayer) {
            PlayerManager.getInstance().stopPlayer("PLAYERID_FLOAT_OR_COVER")
            PlayerManager.getInstance().clearListeners("PLAYERID_FLOAT_OR_COVER")
        }
    }

    private fun unregisterNotifications() {
        val notificationCenter =
            NotificationCenter.getInstance()
        for (ID in notificationIds) {
            notificationCenter.removeObserver(this, ID)
        }
    }

    /**
     * updateViewLayout throws for a view not attached to the window manager, so the call is
     * skipped until the window is on screen.
     */
    private fun updateWindowSize(width: Int, height: Int) {
        if (floatView == null || floatView!!.windowToken == null || windowManager == null) {
            return
        }
        params.width = width
        params.height = height
        windowManager.updateViewLayout(
            floatView,
            params
        )
    }


    private fun moveFloatView(view: View?, x: Int, y: Int) {
        if (view == null || view.windowToken == null) {
            return
        }
        // x and y are deltas from the touch listener, added to the current offset. onTouchUp
        // persists the final position.
        params.x += x
        params.y += y
        windowManager.updateViewLayout(view, params)
    }

    /**
     * Public entry point used by notification handlers and the close button; all teardown happens
     * in removeFloatWindow.
     */
    fun closeFloatWindow() {
        removeFloatWindow()
    }

}
