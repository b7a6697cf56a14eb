/*
 * Answers the reset confirmation. Both buttons dismiss the dialog, and OK restores default beauty
 * values, then reselects the reset item through the captured click listener.
 */
package app.beauty3;

import app.base2.CommonShowDialog;

public class ResetDialogCallback implements CommonShowDialog.DialogListener {
    public final BeautyItemClickListener clickListener;
    public final CommonShowDialog dialog;

    public ResetDialogCallback(BeautyItemClickListener clickListener, CommonShowDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onOk() {
        dialog.dismissAllowingStateLoss();
        clickListener.adapter.saveDefaults();
        // Reselecting item 0 also applies that item's slider mode to the seek bar and moves the
        // highlight back to it.
        clickListener.adapter.selectItem(clickListener.holder, clickListener.param, clickListener.position);
    }

    @Override
    public void onCancel() {
        dialog.dismissAllowingStateLoss();
    }
}
