/*
 * Decides whether each incoming call IM message is shown in a CallNotificationDialog, queued in
 * pendingMessages or dropped, and reacts to app foreground/background and call-page events from
 * NotificationCenter. handleIncomingMessage filters through shouldIgnore and queues messages while
 * the app is in the background or a dialog is up; otherwise it goes to dispatchCall. dispatchCall
 * checks offline messages of type 1000006 with CallRepository before showCallDialog. The handler
 * callback for timeoutWhat resets the state and replays the queue through showNextPending.
 * postTimeout is also called from the dialog's dismiss callback. inCall, callInvited,
 * dialogFragment and pendingMessages are shared by all of these paths.
 */
package app.callmsg

import app.account2.ServiceConfig
import app.alert.AlertManager
import app.beauty4.VoiceManager
import app.callpage.CallRoomGuard
import app.notify.NotificationCenter
import app.util4.AppPreferences
import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.chat.ChatActivity
import com.iqiyi.ishow.web.core.ForegroundCallbacks
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.voip.model.CallIMEntity
import voip.call.CallRepository

class CallNoticeController : NotificationCenter.Observer {
    /**
     * Each id is registered in init. The raw id 2321 is matched as it stands in
     * didReceivedNotification.
     */
    private val eventIds = arrayOf(
        R.id.appToForeground,
        R.id.appToBackground,
        2321,
        R.id.EVENT_ON_1V1_PAGE_CHANGE,
        R.id.EVENT_HIDE_CALL_NOTIFICATION,
    )
    /**
     * Message code that postTimeout passes to the handler and that the handler callback reacts to.
     */
    private val timeoutWhat = 1
    //超时：关闭当前弹窗并展示下一条待处理消息
    private val handler = WeakHandler { msg ->
        if (msg.what == timeoutWhat) {
            resetState()
            showNextPending()
        }
        false
    }
    /**
     * Created once in showCallDialog and then reused, with its entity replaced for each message
     * shown.
     */
    var dialogFragment: CallNotificationDialog? = null
    /**
     * Set only when a dialog is actually shown. While it is true, new messages are queued instead
     * of shown.
     */
    var inCall = false
    /**
     * True only after a type 1000006 message is shown. It blocks the replay on foreground and
     * enables callId matching for stop messages.
     */
    var callInvited = false
    /**
     * Index 0 is the next message shown by showNextPending.
     */
    private var pendingMessages = mutableListOf<CallIMEntity>()

    init {
        val center = NotificationCenter.getInstance()
        for (i in eventIds) {
            center.addObserver(this, i)
        }
    }

    fun handleIncomingMessage(msg: CallIMEntity) {
        // Types 1000009 and 1000007 with subType "stop" are never shown. They act only when the
        // visible invitation has the same callId.
        if (msg.msgType == 1000009 || (msg.msgType == 1000007 && msg.subType == "stop")) {
            if (callInvited) {
                val callId = dialogFragment?.getCallEntity()?.callId
                if (callId == msg.callId) {
                    postTimeout()
                }
            }
            return
        }
        if (shouldIgnore(msg)) return
        //存放从后台切到前台后要展示的一条消息
        if (ForegroundCallbacks.get().isBackground && msg.msgType == -1) {
            // While backgrounded, only the newest type -1 message is kept, and it replaces any
            // earlier one. Other types fall through.
            if (pendingMessages.isNotEmpty()) {
                pendingMessages.clear()
            }
            pendingMessages.add(msg)
            return
        }
        if (inCall) {
            if (msg.msgType == 1000006
                || msg.msgType == 1000007
            ) {
                //重置计时器
                postTimeout()
                // Before putting the new message in front, the queue is trimmed to its last entry.
                // For example, [a, b, c] plus m becomes [m, c].
                if (pendingMessages.isNotEmpty() && pendingMessages.size > 1) {
                    val last = pendingMessages.last()
                    pendingMessages.clear()
                    pendingMessages.add(last)
                }
                pendingMessages.add(0, msg)
                return
            }
            // While an invitation is shown, or the helper reports both calling and answering,
            // queued type -1 messages are dropped before appending.
            if (callInvited || (CallRoomGuard.helper.isCallingState() && CallRoomGuard.helper.isAnsweringState())) {
                val iterator = pendingMessages.iterator()
                while (iterator.hasNext()) {
                    val it = iterator.next()
                    if (it.msgType == -1) {
                        iterator.remove()
                    }
                }
            }
            pendingMessages.add(msg)
            return
        }
        // No dialog is active, so the message is shown right away.
        dispatchCall(msg)
    }

    override fun didReceivedNotification(i: Int, vararg args: Any?) {
        when (i) {
            R.id.appToForeground -> {
                // Queued messages are not replayed while an invitation dialog is up.
                if (callInvited) return
                if (pendingMessages.isEmpty()) return
                showNextPending()
            }
            R.id.appToBackground -> {
                pendingMessages.clear()
            }
            2321 -> {
                // Clears calling info and the queue, stops effect 101, then calls postTimeout with
                // 0.
                CallRoomGuard.helper.clearCallingInfo()
                pendingMessages.clear()
                VoiceManager.stopEffect(101)
                postTimeout()
            }
            R.id.EVENT_ON_1V1_PAGE_CHANGE -> {
                // Acts only while answering, clearing the queue and calling postTimeout.
                if (!CallRoomGuard.helper.isAnsweringState()) {
                    return
                }
                pendingMessages.clear()
                postTimeout()
            }

            R.id.EVENT_HIDE_CALL_NOTIFICATION -> {
                // Only a visible dialog holding a type 1000006 entity with a callId is refused.
                val dialog = dialogFragment ?: return
                if (!dialog.isVisible) {
                    return
                }
                if (dialog.getCallEntity()?.msgType != 1000006) {
                    return
                }
                val callId = dialog.getCallEntity()?.callId ?: return
                dialog.refuseCall(callId)
            }
        }
    }

    /**
     * The flags are cleared before dismissing. A dismissal exception is caught, so the timeout
     * callback still goes on to showNextPending.
     */
    fun resetState() {
        inCall = false
        callInvited = false
        try {
            dialogFragment?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * timeout is multiplied by 1000 before being passed to the handler, so 5 becomes 5000. The
     * default is 0.
     */
    fun postTimeout(timeout: Long = 0) {
        handler.f(timeoutWhat)
        handler.h(timeoutWhat, timeout * 1000)
    }

    /**
     * True means drop. With receiving turned off, everything is dropped. With "top_notify_notice"
     * set, only types 1000006 and 1000007 pass. Type -1 is dropped when a ChatActivity with the
     * same user is open. Type 1000007 passes only for subType "timeout" or "cancel". Any other
     * type is dropped.
     */
    private fun shouldIgnore(msg: CallIMEntity): Boolean {
        if (!ServiceConfig.getInstance().settings.isReceive) return true
        val boolean = AppPreferences.getInstance().getBooleanValue("top_notify_notice", false)
        if (boolean && msg.msgType != 1000006 && msg.msgType != 1000007) return true
        return when (msg.msgType) {
            -1 -> {
                val activity = AlertManager.findActivity(AlertManager.getCurrentContext())
                if (activity is ChatActivity) {
                    activity.userId == msg.oppositeUid
                } else
                    false
            }
            1000006 -> {
                false
            }
            1000007 -> {
                msg.subType != "timeout" && msg.subType != "cancel"
            }
            else -> true
        }
    }

    private fun showNextPending() {
        if (pendingMessages.isEmpty()) return
        val activity = AlertManager.findActivity(AlertManager.getCurrentContext())
        // Messages from the user of the open chat screen are removed from anywhere in the queue,
        // not only the head.
        if (activity is ChatActivity) {
            val iterator = pendingMessages.iterator()
            while (iterator.hasNext()) {
                val it = iterator.next()
                if (it.oppositeUid == activity.userId) {
                    iterator.remove()
                }
            }
        }
        // Checked again because the filter above can empty the queue.
        if (pendingMessages.isEmpty()) return
        val next = pendingMessages.removeAt(0)
        dispatchCall(next)
    }

    private fun dispatchCall(msg: CallIMEntity) {
        if (msg.isOfflineMessage && msg.msgType == 1000006) {
            // An offline type 1000006 message is shown only if its fetched detail succeeds with
            // status 1. Otherwise postTimeout(0) is called.
            CallRepository.getInstance().fetchCallDetail(msg.callId) { success, code, _, info ->
                if (success && info != null && info.status == 1) {
                    showCallDialog(msg)
                } else {
                    postTimeout(0)
                }
            }
        } else {
            showCallDialog(msg)
        }
    }

    private fun showCallDialog(msg: CallIMEntity) {
        val topActivity = CallRoomGuard.helper.getTopActivity()
        // With no live top activity, nothing happens. inCall stays false and the message is not
        // queued again.
        if (topActivity != null && !topActivity.isFinishing && !topActivity.isDestroyed) {
            inCall = true
            if (dialogFragment == null) {
                dialogFragment = CallNotificationDialog().apply {
                    setDismissCallback {
                        // The dialog's dismiss value becomes the postTimeout argument.
                        postTimeout(it)
                    }
                }
            }
            dialogFragment?.setCallEntity(msg)
            if (msg.msgType == 1000006) {
                callInvited = true
            }
            dialogFragment?.showDialog(topActivity.supportFragmentManager)
        }
    }
}
