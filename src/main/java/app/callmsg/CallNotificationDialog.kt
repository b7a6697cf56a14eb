package app.callmsg

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import app.voip.call.CallLauncher
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.ChatIntent
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.voip.model.CallIMEntity
import voip.call.CallRepository

/**
 * The notice that CallNoticeController shows over the current page: who calls or writes and the
 * text. An invitation (1000006) is answered or refused here, a chat notice (-1) opens the chat.
 * Whenever it closes, the controller gets a delay of 0 seconds before its next queued notice.
 */
class CallNotificationDialog : BaseDialogFragment(), View.OnClickListener {
    private var callEntity: CallIMEntity? = null
    private var dismissCallback: ((Long) -> Unit)? = null

    fun setDismissCallback(callback: (Long) -> Unit) {
        dismissCallback = callback
    }

    fun setCallEntity(entity: CallIMEntity) {
        callEntity = entity
        view?.let { bind(it) }
    }

    fun getCallEntity(): CallIMEntity? = callEntity

    fun refuseCall(callId: String) {
        CallRepository.getInstance().stopCall(callId) { _, _, _ -> }
        dismissAllowingStateLoss()
    }

    fun showDialog(manager: FragmentManager) {
        // The controller reuses one dialog: a shown one only takes the new entity.
        if (!isAdded) showAllowingStateLoss(manager, "CallNotificationDialog")
    }

    override fun contentLayoutId(): Int = R.layout.dialog_call_notification

    override fun findViews(view: View) {
        super.findViews(view)
        view.findViewById<View>(R.id.btn_call_answer).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_call_refuse).setOnClickListener(this)
        bind(view)
    }

    private fun bind(view: View) {
        val entity = callEntity ?: return
        val invitation = entity.msgType == 1000006
        view.findViewById<TextView>(R.id.tv_call_name).text = entity.oppositeNickName
        view.findViewById<TextView>(R.id.tv_call_text).text =
            if (entity.msgType == -1) entity.content else entity.callText
        view.findViewById<TextView>(R.id.btn_call_answer).visibility =
            if (invitation || entity.msgType == -1) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.btn_call_refuse).visibility = if (invitation) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        val entity = callEntity ?: return
        if (v.id == R.id.btn_call_refuse) {
            refuseCall(entity.callId)
            return
        }
        if (entity.msgType == -1) {
            QXRoute.toChatActivity(context, ChatIntent(null, entity.oppositeUid, entity.oppositeNickName, entity.oppositeUserIcon, false, false))
        } else {
            CallLauncher.startPriceCall(entity.callId, entity.callType, entity.priceTip)
        }
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke(0)
    }
}
