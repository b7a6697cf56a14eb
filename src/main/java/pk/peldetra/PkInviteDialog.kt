/*
 * Presents an incoming PK invitation from another anchor, with their avatar, level icon, nickname
 * and the requested duration, and lets the user accept or refuse it. Both answers go through
 * sendResponse to MultiLinkRepository.processMultiLinkPk, which sets the responded flag. onDismiss
 * reads that flag, so any close without an answer, such as countdown expiry, sends a refusal.
 * Notification 990003 sets the flag before it closes the dialog, so no refusal is sent then. The
 * countdown runs for the invitation's ttl and is cancelled on dismissal.
 */
package pk.peldetra

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.base2.BaseDialogFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.PkRequestData
import com.iqiyi.ishow.liveroom.R
import device.DisplayUtils
import image3.ImageHelper
import multilink.MultiLinkRepository
import app.notify.NotificationCenter
import app.account2.LiveRoomState
import app.util4.CountDownTimer2
import app.util4.ToastHelper

class PkInviteDialog (
    private val inviteInfo: PkRequestData
) : BaseDialogFragment(), View.OnClickListener, NotificationCenter.Observer {
    private var tvCountDown: TextView? = null
    private var sdvIcon: SimpleDraweeView? = null
    private var tvName: TextView? = null
    private var tvPkDuration: TextView? = null
    private var tvReject: TextView? = null
    private var tvAccept: TextView? = null
    private var sdvAnchorLevel: SimpleDraweeView? = null

    private var countDownTimer: CountDownTimer2? = null
    /**
     * Set before every dismissal that must not send a refusal; onDismiss sends "refuse" only while
     * this is false.
     */
    private var responded = false

    companion object {
        fun create(inviteInfo: PkRequestData): PkInviteDialog {
            return PkInviteDialog(inviteInfo)
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        // Marks the invitation as handled before dismissing, so onDismiss sends no refusal for
        // this close.
        if (id == 990003) {
            responded = true
            dismissAllowingStateLoss()
        }
    }

    override fun findViews(view: View) {
        tvCountDown = view.findViewById(R.id.tv_count_down)
        sdvIcon = view.findViewById(R.id.sdv_icon)
        tvName = view.findViewById(R.id.tv_name)
        tvPkDuration = view.findViewById(R.id.tv_pk_dur)
        tvReject = view.findViewById(R.id.tv_reject)
        tvAccept = view.findViewById(R.id.tv_accept)
        sdvAnchorLevel = view.findViewById(R.id.sdv_anchor_level)

        tvReject?.setOnClickListener(this)
        tvAccept?.setOnClickListener(this)

        ImageHelper.displayUrl(sdvIcon, inviteInfo.oppositeAnchorInfo.userIcon)
        ImageHelper.displayUrl(sdvAnchorLevel, inviteInfo.oppositeAnchorInfo.anchorLevelIcon)
        tvName?.text =inviteInfo.oppositeAnchorInfo.nickname
        // Divides dur by 60 to show minutes, so a dur of 900 is shown as 15.
        tvPkDuration?.text = "PK时长：${inviteInfo.requestInfo.dur / 60}分钟"

        // ttl is multiplied by 1000 to give milliseconds and the timer ticks once a second; a ttl
        // of 30 starts at 30000 ms, and each tick shows whole seconds left.
        countDownTimer = object : CountDownTimer2(inviteInfo.requestInfo.ttl * 1000L, 1000) {
            override fun onFinish() {
                // Expiry dismisses without setting responded, so onDismiss then sends a refusal;
                // the isAdded check skips callbacks that arrive after the fragment is detached.
                if (!isAdded) return
                dismissAllowingStateLoss()
            }

            override fun onTick(millisUntilFinished: Long) {
                if (!isAdded) return
                tvCountDown?.text = "${millisUntilFinished / 1000}s"
            }
        }.apply { start() }

        // With cancelling turned off, the back key and outside touches do nothing; only the
        // buttons, the timer or the notification close the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun contentLayoutId(): Int {
        return R.layout.dialog_multi_pk_invite
    }

    private fun sendResponse(optType: String) {
        // Set before the request so that the dismissals in the callback do not make onDismiss send
        // a second response.
        responded = true
        MultiLinkRepository.getInstance().processMultiLinkPk(
            LiveRoomState.getCurrentRoomId(),
            optType,
            inviteInfo.requestInfo.reqId,
            inviteInfo.requestInfo.pkType,
        ) { result, msg ->
            if (!isAdded || context == null) return@processMultiLinkPk
            // Success and failure both close the dialog; a failure first shows the returned
            // message.
            if (result) {
                dismissAllowingStateLoss()
                return@processMultiLinkPk
            } else {
                ToastHelper.showText(msg)
            }
            dismissAllowingStateLoss()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_reject -> {
                sendResponse("refuse")
            }
            R.id.tv_accept -> {
                sendResponse("accept")
            }
        }
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.run {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = DisplayUtils.dp2px(context, 319f)
            windowAnimations = android.R.style.Animation_InputMethod
            dimAmount = 0f
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closing the invitation without an answer counts as a refusal.
        if (!responded) {
            sendResponse("refuse")
        }
        // Stops the countdown so that its ticks and finish no longer run after the dialog is gone.
        countDownTimer?.cancel()
    }

    override fun registerNotifications() {
        super.registerNotifications()
        // Subscribes to 990003 so that didReceivedNotification can close the dialog when that id
        // arrives.
        NotificationCenter.getInstance().addObserver(
            this,
            990003
        )
    }

    override fun unRegisterNotifications() {
        super.registerNotifications()
        NotificationCenter.getInstance().removeObserver(
            this,
            990003
        )
    }
}
