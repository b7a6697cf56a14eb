/*
 * Handles the buttons of the launch confirmation: both buttons close it, and OK then calls
 * requestPk on the launch dialog.
 */
package pk.peldetra

import app.base2.CommonShowDialog

internal class PkCancelDialogListener(
    private val confirmDialog: CommonShowDialog,
    private val pkDialog: AssignedPkLaunchDialog
) : CommonShowDialog.DialogListener {
    override fun onOk() {
        confirmDialog.dismissAllowingStateLoss()
        pkDialog.requestPk()
    }

    override fun onCancel() {
        confirmDialog.dismissAllowingStateLoss()
    }
}
