/*
 * Finishes the outer activity when BindTokenCallback's error dialog closes, but only if it is a
 * PhoneUpSmsDirectActivity; otherwise the page stays open.
 */
package app.bind;

import android.content.DialogInterface;

import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

public class DismissFinishListener implements DialogInterface.OnDismissListener {

    public final BindTokenCallback bindCallback;

    public DismissFinishListener(BindTokenCallback bindTokenCallback) {
        bindCallback = bindTokenCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (bindCallback.outer.activity instanceof PhoneUpSmsDirectActivity) {
            bindCallback.outer.activity.finish();
        }
    }
}
