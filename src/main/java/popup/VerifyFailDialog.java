package popup;

import android.content.DialogInterface;

import org.velreren.android.video.ui.account.base.PBActivity;

import app.toast2.DialogHelper;

/** The sign-in failure dialog: the server's message with one confirm button, its code counted under the page. */
public final class VerifyFailDialog {

    private VerifyFailDialog() {
    }

    public static void showFailDialog(PBActivity activity, String message, String code, String sourceTag,
                                      DialogInterface.OnDismissListener onDismiss) {
        DialogHelper.showErrorDialogWithDismiss(activity, message, code, sourceTag, onDismiss);
    }
}
