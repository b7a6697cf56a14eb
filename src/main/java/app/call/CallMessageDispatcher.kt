/*
 * Routes call-related IM messages into UI prompts, registered listeners, a notice controller and
 * call-state changes. dispatchMessage is the entry point. Chat-anchor messages are converted and
 * handed straight to the notice controller, and a type 1000013 raw payload becomes a dialog.
 * Offline messages are posted to mainHandler, and the rest are parsed and passed to dispatch on
 * the single instance held by the companion. dispatch shows notice dialogs or bubbles depending on
 * CallRoomGuard state, fans the entity out to weakly held listeners, then updates call state by
 * message type. A bubble raised while the app is in the background is parked in
 * pendingNotification and flushed once the foreground notification arrives through
 * NotificationCenter.
 */
package app.call

import android.os.Message
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.action.ActionRouter
import app.account2.ServiceConfig
import app.beauty4.VoiceManager
import app.callmsg.CallNoticeController
import app.callpage.CallRoomGuard
import app.notify.NotificationCenter
import app.util4.AppUtils
import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.liveroom.ShareGuideDialog
import com.iqiyi.ishow.web.core.ForegroundCallbacks
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.voip.model.CallIMEntity
import com.melmetor.imcenter.model.MessageEntity
import ui.dialog3.CommonTipDialog
import app.base2.BaseDialogFragment
import java.lang.ref.WeakReference

class CallMessageDispatcher : NotificationCenter.Observer {
    /**
     * Receivers get every entity passed to dispatch, after any dialog or bubble is shown and
     * before the notice controller and the call-state updates run.
     */
    interface CallMessageListener {
        fun onCallMessage(msg: CallIMEntity)
    }

    /**
     * Only the appToForeground id, the one registered in the companion init, is acted on; with
     * nothing parked the event is ignored, so switching to the foreground alone never shows a
     * dialog.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (id == R.id.appToForeground) {
            if (pendingNotification != null) {
                mainHandler.c({ flushPending() }, 1000L)
            }
        }
    }

    fun showNotification(title: String?, content: String?) {
        // Each call made in the background overwrites pendingNotification, so only the latest
        // title/content pair survives until flushPending runs, and nothing is shown now.
        if (ForegroundCallbacks.get().isBackground) {
            pendingNotification = Pair(title, content)
            return
        }
        // Both dialog paths need a live top activity; when CallRoomGuard reports it is not alive
        // the message is dropped silently, including a flushed pending one.
        val top = CallRoomGuard.getHelper().getTopActivity()
        if (!CallRoomGuard.getHelper().isActivityAlive(top)) return
        CommonTipDialog.CommonTipBuilder().setTitle(title)
            .setContent(content)
            .show(top?.getSupportFragmentManager())
    }

    fun showDialog(content: String?) {
        val top = CallRoomGuard.getHelper().getTopActivity()
        if (!CallRoomGuard.getHelper().isActivityAlive(top)) return
        // createFromJson receives the raw payload; when it yields null nothing is shown and no
        // error is raised.
        val dialog: BaseDialogFragment? = ShareGuideDialog.createFromJson(content)
        if (dialog != null) {
            dialog.show(top!!.getSupportFragmentManager(), "JinRiYuanFenDialog")
        }
    }

    private fun showNoticeDialog(msg: CallIMEntity) {
        val top = CallRoomGuard.getHelper().getTopActivity()
        if (!CallRoomGuard.getHelper().isActivityAlive(top)) return
        // The OK button routes the entity's action against the activity captured here, not
        // whichever activity is on top at click time.
        CommonTipDialog.CommonTipBuilder().setTitle(msg.noticeTitle)
           .setContent(msg.noticeText)
           .setOkText(msg.buttonName)
           .setOkClickListener { v: View? -> onNoticeButtonClick(top, msg, v) }
           .show(top?.getSupportFragmentManager())
    }

    private fun postOffline(msg: CallIMEntity?) {
        // While offlineDispatching is set, further offline messages are dropped here; the handler
        // callback sets it when it delivers one.
        if (offlineDispatching) {
            return
        }
        mainHandler.f(app.call.CallMessageDispatcher.Companion.MSG_DELIVER)
        // The entity travels in message.obj; the handler callback casts it back and ignores
        // anything that is not a CallIMEntity.
        val message = Message.obtain()
        message.what = app.call.CallMessageDispatcher.Companion.MSG_DELIVER
        message.obj = msg
        mainHandler.j(message, 3000L)
    }

    fun dispatch(it: CallIMEntity) {
        if (it.msgType == 1000011) {  //通知弹框消息类型
            // Notice dialogs appear only while answering or connected; in any other state the
            // entity still goes on to listeners and the controller below.
            if (CallRoomGuard.getHelper().isAnsweringState() || CallRoomGuard.getHelper()
                    .isCallConnectedState()) {
                showNoticeDialog(it)
            }
        } else if (it.msgType == 1000012) {  //通知气泡消息类型
            // Bubbles need both the calling flag and the answering or connected state; in the
            // background they are parked rather than shown.
            if (CallRoomGuard.getHelper().isCallingState()) {
                if (CallRoomGuard.getHelper().isAnsweringState() || CallRoomGuard.getHelper()
                        .isCallConnectedState()) {
                    showNotification(it.title, it.content)
                }
            }
        }
        // Cleared weak references are skipped here but stay in the list until removeListener
        // prunes them.
        for (listener in listeners) {
            val callListener = listener.get() ?: continue
            callListener.onCallMessage(it)
        }
        if (!shouldSkip(it)) {
            getManager().handleIncomingMessage(it)
        }
        val msgType = it.msgType
        // State changes run last, so listeners and the controller above see the call state from
        // before this message.
        when (msgType) {
            1000006 -> {
                QXRoute.is1V1Call = true
            }

            1000007 -> {
                CallRoomGuard.getHelper().resetCallState()
                VoiceManager.stopEffect(101)
                // Dropping the parked bubble here means a later switch to the foreground shows
                // nothing for a bubble that arrived before this message.
                pendingNotification = null
            }

            1000009 -> {
                // Resets only when neither connected nor answering; otherwise the calling flag is
                // set to true and the call is kept.
                if (!CallRoomGuard.getHelper().isCallConnectedState() && !CallRoomGuard.getHelper()
                        .isAnsweringState()
                ) {
                    CallRoomGuard.getHelper().resetCallState()
                } else {
                    CallRoomGuard.getHelper().setCallingState(true)
                }
                VoiceManager.stopEffect(101)
            }
        }
    }

    fun shouldSkip(msg: CallIMEntity): Boolean {
        return false
    }

    private val noticeController by lazy {
        CallNoticeController()
    }

    fun getManager(): CallNoticeController {
        return noticeController
    }

    companion object {
        /**
         * Created when the companion initialises, before init registers it with
         * NotificationCenter; every static entry point works on this one object.
         */
        private val instance = CallMessageDispatcher()
        /**
         * Weak references keep listeners from being retained here; a listener added twice gets two
         * entries and is called twice per dispatch.
         */
        private val listeners: MutableList<WeakReference<CallMessageListener>> =
            ArrayList<WeakReference<CallMessageListener>>()
        private const val MSG_DELIVER = 1

        @JvmStatic
        fun addListener(listener: CallMessageListener) {
            listeners.add(WeakReference(listener))
        }

        @JvmStatic
        fun removeListener(listener: CallMessageListener) {
            if (listeners.isEmpty()) {
                return
            }
            val l = listeners.iterator()
            while (l.hasNext()) {
                val weakReference = l.next()
                // Removes every entry for this listener plus any cleared reference, so one call
                // also prunes collected listeners.
                if (weakReference.get() == listener || weakReference.get() == null) {
                    l.remove()
                }
            }
        }

        @JvmStatic
        fun dispatchMessage(msgType: Int, messageEntity: MessageEntity, isChatAnchor: Boolean) {
            // The chat-anchor path never reaches dispatch: it triggers no dialogs, listener calls
            // or state changes, only the controller.
            if (isChatAnchor) {
                var userId: String? = null
                var userName: String? = null
                var userIcon: String? = null
                var content: String? = null
                if (messageEntity.messageBody?.peerUserInfo != null) {
                    userId = messageEntity.messageBody?.peerUserInfo?.userId
                    userName = messageEntity.messageBody?.peerUserInfo?.userName
                    userIcon = messageEntity.messageBody?.peerUserInfo?.userIcon
                }
                if (messageEntity.messageContent?.payloads != null) {
                    content = messageEntity.messageContent?.payloads?.content
                }
                // The entity is built before the offline and self-sender checks, which discard it
                // without any effect.
                val chatAnchorMessageEntity = CallIMEntity.newChatAnchorMsg(
                    userId, userName,
                    userIcon, content
                )
                if (messageEntity.signalBody?.isOfflineMessage == true) {
                    return
                }
                //过滤自己发出的消息
                var peerUserId: String? = null
                if (messageEntity.messageBody?.currentMessage != null) {
                    peerUserId = messageEntity.messageBody?.currentMessage?.senderUserId
                }
                val currentUserId: String? = ServiceConfig.getInstance().getConSource().getCurrentUserId()
                // A null sender id never matches, so messages without currentMessage are kept.
                if (peerUserId != null && peerUserId == currentUserId) {
                    return
                }
                instance.getManager().handleIncomingMessage(chatAnchorMessageEntity)
                return
            }

            val rawMessage = messageEntity.signalBody?.rawMessage
            if (rawMessage != null) {
                // Type 1000013 treats the raw payload as dialog JSON; it is never parsed into a
                // CallIMEntity or dispatched.
                if (msgType == 1000013) {
                    instance.showDialog(rawMessage)
                    return
                }
                // A payload that Gson maps to null ends processing; msgType is then taken from the
                // argument, overriding any value in the JSON.
                val event =
                    AppUtils.gson.fromJson(rawMessage, CallIMEntity::class.java) ?: return
                event.msgType = msgType
                // Offline messages are flagged and sent through mainHandler instead of being
                // dispatched immediately.
                if (messageEntity.signalBody?.isOfflineMessage == true) {
                    event.isOfflineMessage = true
                    instance.postOffline(event)
                    return
                }
                instance.dispatch(event)
            }
        }

        private var pendingNotification: Pair<String?, String?>? = null

        /**
         * pendingNotification is cleared even when showNotification bails out, so a parked bubble
         * is attempted at most once.
         */
        fun flushPending() {
            if (pendingNotification != null) {
                instance.showNotification(pendingNotification!!.first, pendingNotification!!.second)
            }
            pendingNotification = null
        }

        private var offlineDispatching = false
        /**
         * Delivers an offline entity to dispatch; the callback returns false in every branch.
         */
        private val mainHandler: WeakHandler = WeakHandler { message ->
            if (message.what == MSG_DELIVER) {
                offlineDispatching = true
                val msg = message.obj as? CallIMEntity
                if (msg == null) return@WeakHandler false
                instance.dispatch(msg)
            }
            false
        }

        private fun onNoticeButtonClick(
            activity: FragmentActivity?,
            entity: CallIMEntity,
            v: View?
        ) {
            ActionRouter.route(activity, entity.action, null)
        }

        private val observedIds = arrayOf(
            R.id.appToForeground,
        )

        /**
         * Subscribing the shared instance here ties foreground handling to companion
         * initialisation, which happens on first use of any static member.
         */
        init {
            val c = NotificationCenter.getInstance()
            for (id in observedIds) {
                c.addObserver(instance, id)
            }
        }
    }
}
