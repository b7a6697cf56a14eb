/*
 * Routes a PrivacyDialog answer back into the invite fragment: confirm handles the stored choice
 * and calls agreeTipsAlert2 with "3", cancel refuses.
 */
package app.pelnevel.result

import app.net3.ShowRequests
import app.privacy.PrivacyDialog

class InviteCallback(
    private val fragment: MicInviteDialogFragment,
    private val isAllowClick: Boolean
) : PrivacyDialog.Listener {

    override fun onConfirm() {
        fragment.handleInvite(isAllowClick)
        ShowRequests.agreeTipsAlert2("3")
    }

    override fun onCancel() {
        // 直接走拒绝流程就行
        fragment.handleInvite(false)
    }
}
