package app.invite

import app.base2.CommonShowDialog
import app.pelnevel.result.Action2
import app.pelnevel.result.ActionListener
import app.log10.Logger2
import app.net3.ShowRequests
import app.notify.NotificationCenter
import app.privacy.PrivacyDialog
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import kotlin.jvm.internal.Ref

class VoiceLiveFragment {
    class MicStateCallback(private val fragment: VoiceLiveFragment) :
        PrivacyDialog.Listener {
        override fun onCancel() {}
        /**
         * The audio permission is requested only after the privacy dialog is confirmed.
         */
        override fun onConfirm() {
            fragment.requestAudioPermission()
            ShowRequests.agreeTipsAlert2("3")
        }
    }

    class LeaveMicConfirmListener(
        private val dialog: CommonShowDialog,
        private val fragment: VoiceLiveFragment,
        private val micPos: String,
        private val flag: Ref.BooleanRef,
    ) : CommonShowDialog.DialogListener {
        /**
         * Cancelling still leaves the mic, but only when multilink is enabled.
         */
        override fun onCancel() {
            dialog.dismissAllowingStateLoss()
            fragment.getPresenterOf().apply {
                if(this.isMultiLinkEnabled()){
                    sendOperation("leaveMicPos", micPos)
                }
            }
        }

        override fun onOk() {
            dialog.dismissAllowingStateLoss()
            // When the flag is set, the mic is left unconditionally. Otherwise, with multilink on,
            // it is left only if the position is occupied.
            if (flag.element) {
                fragment.getPresenterOf().sendOperation("leaveMicPos", micPos)
            } else {
                val presenter = fragment.getPresenterOf()
                if (presenter.isMultiLinkEnabled()) {
                    val posOccupied =
                        presenter.isMicPosOccupied(micPos.toInt())
                    if (posOccupied) {
                        presenter.sendOperation("leaveMicPos", micPos)
                        return
                    }
                }

                // This is reached with multilink off or with an unoccupied position; only the
                // first case sends a leave.
                if (!presenter.isMultiLinkEnabled()) {
                    presenter.sendOperation("leaveMicPos", micPos)
                }
            }
        }
    }

    /**
     * Maps the action ids passed in to mic operations. If two ids are equal, the first matching
     * branch wins.
     */
    class MicActionHandler(
        private val micInfo: LiveRoomInfoItem.MicInfo,
        private val micCloseOutputId: Int,
        private val micOutputId: Int,
        private val downMicId: Int,
        private val micUserId: Int,
        private val fragment: VoiceLiveFragment,
        private val giftID: Int,
    ) :
        ActionListener {
        override fun onAction(action: Action2) {
            // Status 5: the guest has left, so output and down-mic actions are blocked
            if (5 == micInfo.status) {
                // While the status is 5, the mic-user and gift actions stay available.
                when (action.id) {
                    micCloseOutputId, micOutputId, downMicId -> {
                        ToastHelper.showText("该嘉宾当前处于离开状态，不可以操作哦~")
                        return
                    }
                }
            }
            when (action.id) {
                micUserId -> {
                    fragment.showMicUserDialog(micInfo)
                    return
                }

                giftID -> {
                    Logger2.logOff(
                        "VoiceLiveFragment",
                        ("##showBottonActionListDialog EVENT_OPEN_GIFT_DIALOG##" + "micInfo.status=" + micInfo.status + ",micInfo.extStatus(1:濒死,2:阵亡)="
                                + micInfo.extStatus + ",roomInfo?.rescueProductTab=" + fragment.roomInfo?.rescueProductTab + ",roomInfo?.rescueProductId=" + fragment.roomInfo?.rescueProductId + ",micInfo=" + micInfo)
                    )
                    // With extStatus 2 the gift panel is opened with the room's rescue tab and
                    // product id, which default to "0" and "". Nothing is sent if roomInfo is
                    // null.
                    if (micInfo.extStatus == 2) {
                        val roomInfo = fragment.roomInfo
                        roomInfo?.let {
                            NotificationCenter.getInstance().notifyObservers(2133,
                                "voice", it.rescueProductTab?:"0", it.rescueProductId?:"", listOf(micInfo))
                        }
                    } else {
                        NotificationCenter.getInstance().notifyObservers(
                            2133, "", listOf(micInfo)
                        )
                    }
                    return
                }

                downMicId -> {
                    fragment.showDownMicDialog(micInfo.posId.toString())
                    return
                }
            }
            // Only the close-output and open-output ids reach the presenter. Any other id is
            // ignored.
            var event: String? = null
            if (action.id == micCloseOutputId) {
                event = "closeMicOutput"
            } else if (action.id == micOutputId) {
                event = "openMicOutput"
            }
            event ?: return
            fragment.getPresenterOf().sendOperation(event, micInfo.posId.toString())
        }
    }
}
