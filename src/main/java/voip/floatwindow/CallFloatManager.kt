/*
 * Shows an ongoing call as a draggable overlay window above other apps and tears it down when the
 * call ends. show builds a voice or video float view from a CallIntent, places it at the saved or
 * a default position, and registers for call IM messages and two NotificationCenter events.
 * hideFloat undoes all of this and clears the call state. End events and stop messages end the
 * call through CallRoomGuard before hiding, while a tap reopens the full call page. Only one float
 * is kept, because showing again hides the previous one first.
 */
package voip.floatwindow

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.voip.CallSatisfactionSurveyActivity
import com.iqiyi.melmetor.voip.floatwindow.CallFloatView
import com.iqiyi.melmetor.voip.floatwindow.VideoCallFloatView
import com.iqiyi.melmetor.voip.floatwindow.VoiceCallFloatView
import com.iqiyi.melmetor.voip.model.CallIMEntity
import com.iqiyi.melmetor.voip.model.CallIntent
import app.notify.NotificationCenter
import app.call.CallMessageDispatcher
import app.beauty4.VoiceManager
import app.callpage.CallRoomGuard
import app.widget.DensityUtils
import app.util4.AppPreferences
import app.util4.ToastHelper
import app.voip.call.CallLauncher
import voip.call.CallRepository

/**
 * 通话浮窗管理类
 */
class CallFloatManager(private val activity: FragmentActivity) :
    NotificationCenter.Observer, CallMessageDispatcher.CallMessageListener {
    private val context get() = activity
    /**
     * Read once at construction, with width at index 0 and height at index 1, and used only for
     * the default position.
     */
    private var screenSize = DensityUtils.getScreenSize(activity)
    private val windowManager by lazy {
        context.applicationContext.getSystemService(android.content.Context.WINDOW_SERVICE) as android.view.WindowManager
    }
    private var floatView: CallFloatView? = null
    private var callIntent: CallIntent? = null
    /**
     * One params object is reused for every float, and showFloat rewrites size and position each
     * time. The window type depends on API level: TYPE_PHONE below M, TYPE_SYSTEM_ERROR from M up
     * to O, and TYPE_APPLICATION_OVERLAY from O. The flags let touches outside the float reach
     * other windows without the float taking focus.
     */
    private val layoutParams by lazy {
        val params = WindowManager.LayoutParams()
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        params.format = 1
        params.gravity = android.view.Gravity.LEFT or android.view.Gravity.TOP
        params.flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params
    }
    private val engine by lazy { VoiceManager.getEngine() }
    /**
     * Registered and removed as a set; didReceivedNotification handles exactly these two ids.
     */
    private val eventIds = arrayOf(
        2321,
        R.id.EVENT_HIDE_CALL_NOTIFICATION
    )

    fun show(intent: CallIntent) {
        if (floatView != null) {
            hideFloat()
        }
        // Assigned after hideFloat, because hideFloat clears callIntent.
        callIntent = intent
        // 创建浮窗
        showFloat(intent)
        CallMessageDispatcher.addListener(this)
        //注册全局事件
        registerNotifications()
    }

    private fun showFloat(intent: CallIntent) {
        val (width, height) = createFloatSize(intent.callType == 1)
        layoutParams.width = width
        layoutParams.height = height

        floatView = if (intent.callType == 1) {
            VoiceCallFloatView(activity)
        } else {
            VideoCallFloatView(activity)
        }
        floatView?.engine = engine
        floatView?.setData(intent)
        floatView?.closeFloatWM = callback@{
            hideFloat()
        }
        floatView?.listener = object : CallFloatView.DragListener {
            override fun onDragMove(view: View, x: Int, y: Int) {
                moveFloat(view, x, y)
            }

            // Only the position at touch release is saved, for the next float.
            override fun onTouchUp() {
                AppPreferences.getInstance().putIntValue("call_window_x", layoutParams.x)
                AppPreferences.getInstance().putIntValue("call_window_y", layoutParams.y)
            }

        }
        floatView?.setOnClickListener {
            // The call page opens before hideFloat because it reads callIntent and floatView,
            // which hiding clears.
            openCallPage()
            // 销毁浮窗
            hideFloat()
        }
        //更新浮窗位置
        layoutParams.x = AppPreferences.getInstance().getIntValue("call_window_x", -1)
        layoutParams.y = AppPreferences.getInstance().getIntValue("call_window_y", -1)
        // -1 marks a position that was never saved. In that case x centers the float, e.g. (1080 -
        // 270) / 2 = 405 on a 1080 px screen with a 270 px wide float. y is half the screen height
        // less half the float width, the footer bar height and half the status bar.
        if (-1 == layoutParams.x || -1 == layoutParams.y) {
            layoutParams.x = (screenSize[0] - layoutParams.width) / 2
            layoutParams.y =
                screenSize[1] / 2 - layoutParams.width / 2 - activity.getResources()
                    .getDimensionPixelSize(R.dimen.footer_bar_h) - DensityUtils.getStatusBarHeight(
                    activity
                ) / 2
        }
        try {
            //add the view  to the window
            windowManager.addView(floatView, layoutParams)
            // Marked connected only when addView succeeds; a failure is printed and swallowed.
            CallRoomGuard.setCallConnectedState(true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun hideFloat() {
        CallMessageDispatcher.removeListener(this)
        unregisterNotifications()

        try {
            // A view not attached to a window has no token, so it is only dropped, not removed or
            // released.
            val view = if (floatView?.windowToken != null) floatView else null
            view?.let {
                //remove the view from the window
                windowManager.removeView(it)
                //invoke the destroy method
                it.release2()
            }
            floatView = null
            callIntent = null
            CallRoomGuard.setCallConnectedState(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both ids end the call with the video flag from callIntent and the remote uid (0 without a
     * view), then hide the float. The second branch's stopCall dereferences callIntent with !!. It
     * is set whenever these observers are registered, since show registers after setting it and
     * hideFloat unregisters before clearing it.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any) {
        if (id == 2321) {
            VoiceManager.stopEffect(100)
            VoiceManager.stopEffect(101)
            CallRoomGuard.endCall(
                VoiceManager.getEngine(),
                callIntent != null && callIntent!!.isVideoCall(),
                if (floatView != null) floatView!!.mRemoteUid else 0
            )
            hideFloat()
        } else if (id == R.id.EVENT_HIDE_CALL_NOTIFICATION) {
            // 停止通话
            CallRepository.getInstance().stopCall(callIntent!!.callId) { _, _, _ -> }
            CallRoomGuard.endCall(
                VoiceManager.getEngine(),
                callIntent != null && callIntent!!.isVideoCall(),
                if (floatView != null) floatView!!.mRemoteUid else 0
            )
            VoiceManager.stopEffect(100)
            VoiceManager.stopEffect(101)
            hideFloat()
        }
    }

    override fun onCallMessage(msg: CallIMEntity) {
        if (floatView != null) {
            floatView!!.applyIMEntity(msg)
        }
        when (msg.msgType) {
            1000008 -> {
                // This type joins the channel named in the message and leaves the float shown.
                VoiceManager.joinChannelInternal(msg.token, msg.channelId, msg.showId, true, 1)
            }

            1000007 -> {
                if (!TextUtils.isEmpty(msg.toastMsg)) {
                    ToastHelper.showText(msg.toastMsg)
                }
                // The survey opens only for a stop sub type where isPayer is 1 and the message is
                // not offline; the call is ended either way.
                if (TextUtils.equals(msg.subType, "stop")
                    && msg.isPayer == 1 && !msg.isOfflineMessage
                ) {
                    // 弹出评价弹窗
                    CallSatisfactionSurveyActivity.start(
                        CallRoomGuard.getTopActivity(),
                        msg.callId
                    )
                }
                // 取消通话
                CallRoomGuard.endCall(
                    VoiceManager.getEngine(),
                    (callIntent != null && callIntent!!.isVideoCall()),
                    if (floatView != null) floatView!!.mRemoteUid else 0
                )
                hideFloat()
            }
        }
    }

    /**
     * callType 1 is a voice call sized 106 by 56 dp; any other value is a video call at 90 by 135
     * dp.
     */
    private fun createFloatSize(isVoiceCall: Boolean): Pair<Int, Int> {
        return if (isVoiceCall) {
            Pair(DensityUtils.dip2px(activity, 106f), DensityUtils.dip2px(activity, 56f))
        } else {
            Pair(DensityUtils.dip2px(activity, 90f), DensityUtils.dip2px(activity, 135f))
        }
    }

    private fun registerNotifications() {
        val notificationCenter = NotificationCenter.getInstance()
        for (eventId in eventIds) {
            notificationCenter.addObserver(this, eventId)
        }
    }

    private fun unregisterNotifications() {
        val notificationCenter = NotificationCenter.getInstance()
        for (eventId in eventIds) {
            notificationCenter.removeObserver(this, eventId)
        }
    }

    /**
     * Offsets are added to the current position, so the view reports movement deltas; a detached
     * view is ignored.
     */
    private fun moveFloat(view: View?, offsetX: Int, offsetY: Int) {
        if (view != null && view.windowToken != null) {
            // 修改布局参数
            layoutParams.x += offsetX
            layoutParams.y += offsetY
            // 更新悬浮窗口位置
            windowManager.updateViewLayout(view, layoutParams)
        }
    }

    /**
     * Does nothing without a callIntent. Without a view, the remote uid is 0 and the timer flag is
     * null.
     */
    fun openCallPage() {
        if (callIntent == null) {
            return
        }
        CallLauncher.dispatchCallIntent(
            CallRoomGuard.getTopActivity(),
            CallIntent.callWithFloat(
                callIntent!!.callId,
                callIntent!!.callType,
                if (floatView != null) floatView!!.mRemoteUid else 0,
                callIntent!!.localCameraEnable,
                floatView?.isTimerEnabled()
            )
        )
    }

    companion object
}
