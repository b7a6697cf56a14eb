/*
 * Holds process-wide call flags (calling, connected, answering) in a companion object and supplies
 * the checks a one-to-one call passes through: a room-exit prompt, call permissions, a price
 * warning and a liveness wait after resource loading. Each check hands its answer to a Boolean
 * callback instead of returning it, so callers chain the steps inside lambdas. exitRoomsForCall
 * closes room screens. endCall, resetCallState and clearCallingInfo unwind the flags and the voice
 * engine when a call stops.
 */
package app.callpage

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.view.View
import analytics.PingbackReporter
import app.alert.AlertManager
import app.beauty4.VoiceEngine
import app.beauty4.VoiceManager
import app.config6.RuntimeUtils
import app.filter.FilterManager
import app.obvonix.ObvonixResourceLoader
import app.notify.AppHelper
import app.notify.NotificationCenter
import app.permission.PermissionHelper
import androidx.fragment.app.FragmentActivity
import call.warning.CallConsumeWarningDialog
import com.iqiyi.ishow.beans.CommonAlertAction
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity
import com.iqiyi.ishow.shortvideo.ShortVideoActivity
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.ishow.view.AlertActionDialog
import com.iqiyi.ishow.web.core.ForegroundCallbacks
import com.iqiyi.melmetor.R
import com.iqiyi.qixiu.live.LiveShowActivity
import com.iqiyi.melmetor.voip.CallActivity
import app.loading.ResourceLoadListener
import voip.call.CallRepository

class CallRoomGuard {

    companion object Helper {

        /**
         * isInRoom matches the foreground activities against these simple names, so a room screen
         * missing from this list never triggers the exit prompt or teardown.
         */
        private val activityNames = listOf(
            LiveRoomVerticalActivity::class.java.simpleName,
            ShortVideoActivity::class.java.simpleName,
            CallActivity::class.java.simpleName,
            LiveShowActivity::class.java.simpleName
        )

        /**
         * These flags live in the companion, so every caller in the process shares them, and they
         * stay set until a setter or reset method clears them.
         */
        private var isCalling = false
        private var isCallConnected = false
        private var isAnswering = false

        /** The companion itself, as the call message classes reach it (helper or getHelper()). */
        @get:JvmName("helperInstance")
        val helper: Helper get() = this

        /**
         * Returns the same companion object as the helper property.
         */
        fun getHelper(): Helper = this

        /**
         * Resolves the current context to its activity and returns it only when it is a
         * FragmentActivity, otherwise null.
         */
        fun getTopActivity(): FragmentActivity? {
                val ctx = AlertManager.getCurrentContext()
                return AlertManager.findActivity(ctx) as? FragmentActivity
            }

        val isInRoom: Boolean
            get() = ForegroundCallbacks.get().hasActiviy(activityNames)

        /**
         * On test builds the callback gets true through a post, without loading anything.
         * Otherwise it gets, once loading finishes, whether the activity is still alive, so false
         * means the screen has finished or been destroyed meanwhile. In both cases the callback
         * runs through AppHelper.post, never inline.
         */
        fun requireLogin(activity: FragmentActivity, callback: (Boolean) -> Unit) {
            if (RuntimeUtils.isTestBuild()) {
                AppHelper.post { onConfirmClick(callback) }
                return
            }
            val loader = ObvonixResourceLoader(activity)
            loader.fetchResourceConfigs()
            loader.setListener(object : ResourceLoadListener {
                override fun onLoadFinished() {
                    AppHelper.post {
                        callback(isActivityAlive(activity))
                    }
                }
            })
        }

        fun isCallConnectedState(): Boolean = isCallConnected

        fun setCallConnectedState(called: Boolean) {
            isCallConnected = called
        }

        fun isCallingState(): Boolean = isCalling

        fun setCallingState(called: Boolean) {
            isCalling = called
        }

        fun isAnsweringState(): Boolean = isAnswering

        fun setAnsweringState(state: Boolean) {
            isAnswering = state
        }

        /**
         * Null-safe: a null, finishing or destroyed activity gives false.
         */
        fun isActivityAlive(activity: Activity?): Boolean {
            return activity != null && !activity.isFinishing && !activity.isDestroyed
        }

        fun showExitRoomDialog(
            activity: FragmentActivity?,
            isDiailing: Boolean,
            callback: ((goOn: Boolean) -> Unit)
        ) {
            // Outside any room the callback gets true at once and synchronously, with no dialog
            // and no pingback.
            if (!isInRoom) {
                callback(true)
                return
            }

            // isDiailing true selects the dialing wording and block name call_confirm_pop; false
            // selects the answering wording and answer_confirm_pop. Each button invokes the
            // callback before sending its click pingback.
            AlertActionDialog.Builder()
                .setContent(
                    if (isDiailing) "当前正在房间中，拨打通话将会自动退出房间，是否继续拨打？"
                    else "当前正在房间中，选择接听通话将会自动退出房间，是否确认接听？"
                )
                .addAction(
                    CommonAlertAction.Action("取消") {
                        onCancelClick(callback, isDiailing, it)
                    }
                )
                .addAction(CommonAlertAction.Action("继续") {
                    onContinueClick(callback, isDiailing, it)
                })
                .show(activity?.supportFragmentManager, "CommonAlertDialog")
            // The show pingback is sent as soon as the dialog is requested, whatever the user
            // later picks.
            PingbackReporter.sendBlockShow(
                "room",
                if (isDiailing) "call_confirm_pop" else "answer_confirm_pop"
            )
        }

        private fun onConfirmClick(block: (Boolean) -> Unit) {
            block(true)
        }

        /**
         * 取消统计
         */
        private fun onCancelClick(block: (Boolean) -> Unit, isDialMode: Boolean, it: View) {
            block(false)
            PingbackReporter.sendClick(
                "room",
                if (isDialMode) "call_confirm_pop" else "answer_confirm_pop",
                "cancel"
            )

        }

        /**
         * 确认统计
         */
        private fun onContinueClick(block: (Boolean) -> Unit, isDialMode: Boolean, it: View) {
            block(true)
            PingbackReporter.sendClick(
                "room",
                if (isDialMode) "call_confirm_pop" else "answer_confirm_pop",
                "continue"
            )
        }

        fun requestCallPermissions(
            activity: FragmentActivity,
            isVideoCall: Boolean,
            callback: ((agree: Boolean) -> Unit)
        ) {
            // Video calls ask for RECORD_AUDIO and CAMERA with the video tip text; audio calls ask
            // for RECORD_AUDIO alone. The callback gets true only from permissionGranted.
            PermissionHelper.requestWithReason(
                activity,
                if (isVideoCall) arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                ) else arrayOf(Manifest.permission.RECORD_AUDIO),
                StringUtils.getStringSafe(
                    activity,
                    if (isVideoCall) R.string.perm_tips_video_call else R.string.perm_tips_audio
                ),
                object : PermissionHelper.PermissionCallback() {
                    override fun permissionGranted() = callback(true)
                    override fun permissionRefused() = callback(false)
                }
            )
        }

        fun exitRoomsForCall() {
            // This notification goes out on every call, even when no room screen is open.
            NotificationCenter.getInstance().dispatch(1926)
            if (!isInRoom) {
                return
            }
            val liveRoom =
                ForegroundCallbacks.get().getActiviy(LiveRoomVerticalActivity::class.java.simpleName)
            if (liveRoom is LiveRoomVerticalActivity) {
                liveRoom.exitRoom(false)
            }
            val call = ForegroundCallbacks.get().getActiviy(CallActivity::class.java.simpleName)
            if (call is CallActivity) {
                // The flag is set before the finishing step below, so the CallActivity already
                // carries it when it is finished.
                call.setOnlyDestroyUi(true)
            }
            // Finishes the activities stacked above the one named MainActivity.
            ForegroundCallbacks.get().finishTopActivityToActivity("MainActivity")
        }

        fun endCall(engine: VoiceEngine?, isVideoCall: Boolean, remoteId: Int) {
            // Only isCalling and the one-to-one route flag are cleared here; the connected and
            // answering flags survive, so use clearCallingInfo to reset everything. Preview stops
            // for every call type, while the view, publishing, audio, listener and filter teardown
            // runs only for video calls.
            resetCallState()
            engine?.stopPreview()
            if (isVideoCall) {
                engine?.setLocalView(null)
                // A remoteId of 0 is taken to mean there is no remote view to detach.
                if (remoteId != 0) {
                    engine?.setRemoteView(null, remoteId)
                }
                engine?.stopPublishing()
                engine?.enableAudio(false)
                VoiceManager.setListener(null)
                FilterManager.release()
            }
        }

        fun resetCallState() {
            isCalling = false
            QXRoute.is1V1Call = false
        }

        /** The call is over: the connected and answering flags go with the calling one. */
        fun clearCallingInfo() {
            isCallConnected = false
            isAnswering = false
            resetCallState()
        }

        fun checkCallPrice(
            activity: FragmentActivity,
            priceTips: String?,
            callback: ((check: Boolean) -> Unit)
        ) {
            // The warning appears only when priceTips is non-empty and the tips have not been
            // shown yet. The callback then receives the dialog's result; in every other case it
            // gets true synchronously.
            if (!TextUtils.isEmpty(priceTips) && !CallConsumeWarningDialog.hasTipsBeenShown()) {
                val callConsumeWarningDialog = CallConsumeWarningDialog.create(
                    priceTips!!,
                    false
                ) { callback.invoke(it) }
                callConsumeWarningDialog.showDialog(activity.supportFragmentManager)
                return
            }
            callback(true)
        }

        /**
         * When the tips have already been shown, the callback gets true without a network fetch.
         * Otherwise the answer arrives asynchronously once the tip for uid is fetched.
         */
        fun checkCallAvailable(activity: FragmentActivity, uid: String, callback: ((available: Boolean) -> Unit)) {
            if (CallConsumeWarningDialog.hasTipsBeenShown()) {
                callback(true)
                return
            }
            CallRepository.getInstance().fetchPriceTip(uid) { callPriceTips ->
                if (TextUtils.isEmpty(callPriceTips)) {
                    callback(true)
                    return@fetchPriceTip
                }
                val callConsumeWarningDialog = CallConsumeWarningDialog.create(
                    callPriceTips!!,
                    true
                ) { callback.invoke(it) }
                callConsumeWarningDialog.showDialog(activity.supportFragmentManager)
            }
        }


    }
}
