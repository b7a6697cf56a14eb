/*
 * Starts outgoing voice or video calls from the current top activity, passing each request through
 * a chain of callback-based checks in CallRoomGuard. startCall and startPriceCall first run
 * ensureCanCall, which stops on a dead activity or an ongoing call and otherwise asks the user to
 * leave the current room. They then check permissions, then callee availability or price, and for
 * video calls login. Only when every step passes does dispatchCallIntent post the launch event and
 * exit rooms, and launchCallActivity opens CallActivity with the intent.
 */
package app.voip.call

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.callpage.CallRoomGuard
import app.notify.NotificationCenter
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.voip.CallActivity
import com.iqiyi.melmetor.voip.model.CallIntent
import ui.dialog3.CommonTipDialog

/**
 * 通话初始化相关逻辑
 */
class CallLauncher {

    companion object {

        @JvmStatic
        fun startCall(toUid: String, callType: Int, source: String?) {
            val guard = CallRoomGuard
            val topActivity = guard.getTopActivity()
            // A connected call blocks dialing with a tip dialog before ensureCanCall runs, while
            // startPriceCall has no such check.
            if (guard.isCallConnectedState()) {
                CommonTipDialog.CommonTipBuilder().setContent("当前正在通话中，无法进行该操作")
                    .show(topActivity?.supportFragmentManager, "tag_call_alert_dialog")
            } else {
                ensureCanCall(topActivity, true) { needBreak ->
                    if (needBreak) return@ensureCanCall

                    // The !! relies on ensureCanCall continuing only after isActivityAlive passed
                    // for this activity.
                    checkUid(
                        topActivity!!,
                        toUid,
                        callType == 2
                    ) { allowCall ->
                        if (allowCall) {
                            dispatchCallIntent(
                                topActivity,
                                CallIntent.callDailing(toUid, callType, source)
                            )
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun startPriceCall(callId: String, callType: Int, priceTips: String?) {
            val guard = CallRoomGuard
            val topActivity = guard.getTopActivity()
            ensureCanCall(topActivity, true) { needBreak ->
                if (needBreak) return@ensureCanCall

                checkPriceTips(
                    topActivity!!,
                    priceTips,
                    callType == 2
                ) { allowCall ->
                    if (allowCall) {
                        dispatchCallIntent(
                            topActivity,
                            CallIntent.call(callId, callType)
                        )
                    }
                }
            }
        }

        /**
         * Reports through isBreak whether the caller must stop: true for a dead activity or an
         * ongoing call, and otherwise the inverse of the exit-room dialog result. Both callers in
         * this file pass isDailing as true.
         */
        fun ensureCanCall(topActivity: FragmentActivity?, isDailing: Boolean, isBreak: (Boolean) -> Unit) {
            val guard = CallRoomGuard
            when {
                !guard.isActivityAlive(topActivity) -> isBreak(true)
                guard.isCallingState() -> {
                    CommonTipDialog.CommonTipBuilder().setContent("当前正在通话中，无法进行该操作")
                        .show(topActivity?.supportFragmentManager, "tag_call_alert_dialog")
                    isBreak(true)
                }
                // 弹窗回调结果取反后即为是否中断
                else -> guard.showExitRoomDialog(topActivity, isDailing) { isBreak(!it) }
            }
        }

        /**
         * Does nothing for a dead activity, and otherwise posts the launch event first and only
         * then leaves the current rooms.
         */
        fun dispatchCallIntent(activity: Activity?, callIntent: CallIntent) {
            val guard = CallRoomGuard
            if (!guard.isActivityAlive(activity)) return
            NotificationCenter.getInstance()
                .dispatch(R.id.EVENT_LAUNCH_CALL_PAGE, callIntent)
            guard.exitRoomsForCall()
        }

        @JvmStatic
        fun launchCallActivity(activity: Activity?, callIntent: CallIntent) {
            val intent = Intent(activity, CallActivity::class.java)
            intent.putExtra("key_param", callIntent)
            // The activity is dereferenced with !!, so callers must pass a non-null one, and the
            // intent travels under the extra key key_param.
            activity!!.startActivity(intent)
        }

        // 依次校验权限、价格，视频通话再校验登录
        private fun checkPriceTips(
            activity: FragmentActivity,
            priceTips: String?,
            isVideoCall: Boolean,
            isNext: (Boolean) -> Unit
        ) {
            // Any false result ends the chain with isNext(false). A voice call that passes the
            // price check finishes with isNext(true) without asking for login, and a video call
            // takes the login result as its answer.
            CallRoomGuard.requestCallPermissions(
                activity,
                isVideoCall
            ) {
                if (!it) {
                    isNext(false)
                    return@requestCallPermissions
                }
                CallRoomGuard
                    .checkCallPrice(
                        activity,
                        priceTips
                    ) {
                        if (!it) {
                            isNext(false)
                            return@checkCallPrice
                        }
                        if (!isVideoCall) {
                            isNext(true)
                            return@checkCallPrice
                        }
                        CallRoomGuard.requireLogin(activity) {
                            isNext(it)
                        }

                    }
            }
        }

        // 依次校验权限、对方是否可呼叫，视频通话再校验登录
        private fun checkUid(
            activity: FragmentActivity,
            uid: String,
            isVideoCall: Boolean,
            isNext: (Boolean) -> Unit
        ) {
            CallRoomGuard.requestCallPermissions(
                activity,
                isVideoCall
            ) {
                if (!it) {
                    isNext(false)
                    return@requestCallPermissions
                }
                // Same chain as checkPriceTips, but the middle step checks whether uid can be
                // called instead of confirming a price.
                CallRoomGuard.checkCallAvailable(
                    activity,
                    uid
                ) {
                    if (!it) {
                        isNext(false)
                        return@checkCallAvailable
                    }
                    if (!isVideoCall) {
                        isNext(true)
                        return@checkCallAvailable
                    }
                    CallRoomGuard.requireLogin(activity) {
                        isNext(it)
                    }

                }
            }
        }
    }

}
