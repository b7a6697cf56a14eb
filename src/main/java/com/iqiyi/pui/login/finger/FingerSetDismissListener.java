/*
 * Runs finishOrNotifyError with an empty code and message once FingerSetCallback's failure alert
 * is dismissed, using that callback's activity, page and handler.
 */
package com.iqiyi.pui.login.finger;

import android.content.DialogInterface;

public class FingerSetDismissListener implements DialogInterface.OnDismissListener {
    public final FingerSetCallback callback;

    public FingerSetDismissListener(FingerSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FingerLoginHelper.finishOrNotifyErrorEntry(this.callback.activity, this.callback.page, this.callback.handler, "", "");
    }
}
