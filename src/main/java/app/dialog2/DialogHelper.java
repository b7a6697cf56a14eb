package app.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;

import app.util7.PingbackSender;
import app.util7.StringUtils2;

/**
 * The passport pages' dialogs under the names that they ask for them by: tips and error
 * messages, confirmations with one to three buttons, and the protocol prompt. Builds on the
 * dialogs of {@link app.toast2.DialogHelper}.
 */
public class DialogHelper extends app.toast2.DialogHelper {

    // A message with an OK button. An error code, when there is one, is sent as an error pingback
    // of the page.

    public static void showErrorDialog(Activity activity, String message, String code, String rpage,
                                       DialogInterface.OnDismissListener listener) {
        if (!StringUtils2.isEmpty(code)) {
            PingbackSender.sendError(rpage, code);
        }
        showErrorAlert(activity, message, listener);
    }

    public static void showErrorDialog(Activity activity, String message, String code, String rpage) {
        showErrorDialog(activity, message, code, rpage, null);
    }

    public static void handleFailure(Activity activity, String message, String code, String rpage) {
        showErrorDialog(activity, message, code, rpage, null);
    }

    public static void handle(Activity activity, String message, String code, String rpage) {
        showErrorDialog(activity, message, code, rpage, null);
    }

    /** The network-failure message with an OK button. */
    public static void showNetworkAlert(Activity activity) {
        showAlertDialog(activity, activity.getString(R.string.psdk_tips_network_fail_and_try), null);
    }

    public static void showNetworkError(Activity activity) {
        showNetworkAlert(activity);
    }

    /** A message with one button. */
    public static void showConfirmDialog(Activity activity, String message, String buttonText, View.OnClickListener listener) {
        showDialog(activity, message, buttonText, listener);
    }

    public static void showErrorTip(Activity activity, String message, String code, String rpage) {
        showErrorDialog(activity, message, code, rpage, null);
    }

    public static void showFailureDialog(Activity activity, String message, String code, String rpage) {
        showErrorDialog(activity, message, code, rpage, null);
    }

    public static void showLoginError(Activity activity, String message, String code, String rpage) {
        showErrorDialog(activity, message, code, rpage, null);
    }

    public static void showMessageDialog(Activity activity, String message, String code, String rpage) {
        showErrorDialog(activity, message, code, rpage, null);
    }

    public static void showSimpleDialog(Activity activity, String message, String code, String rpage) {
        showErrorDialog(activity, message, code, rpage, null);
    }

    public static void showTips(Activity activity, String message, String code, String rpage) {
        showErrorDialog(activity, message, code, rpage, null);
    }

    public static void showTipsDialog(Activity activity, String message, String code, String rpage) {
        showErrorDialog(activity, message, code, rpage, null);
    }

    public static void showTips(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        showErrorAlert(activity, message, listener);
    }

    public static void showAlert(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        showErrorAlert(activity, message, listener);
    }

    /** A titled tip with an OK button. */
    public static void showTipsDialog(Activity activity, String title, String message,
                                      DialogInterface.OnDismissListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog1.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false).setOnDismissListener(listener).show();
    }

    /** A message with one button that closes the dialog and then runs its listener. */
    public static void showDialog(Activity activity, String message, String buttonText, final View.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog1.Builder(activity).setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        runClickListener(listener);
                    }
                }).setCanceledOnTouchOutside(false).show();
    }

    // Confirmations.

    /**
     * A cancel button, and a confirm button when its text is given; cancelable says whether back
     * and a touch outside close the dialog.
     */
    public static void showAlertDialog(Activity activity, String title, String message, String cancelText,
                                       String confirmText, View.OnClickListener confirmListener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (confirmText == null) {
            AlertDialog1 dialog = new AlertDialog1.Builder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return;
        }
        AbstractAlertDialog.Builder<AlertDialog2> builder = createTwoButtonDialog(activity, title, message,
                cancelText, null, confirmText, confirmListener);
        AlertDialog2 dialog = builder.show();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public static void showChoiceDialog(Activity activity, String message,
                                        String negText, View.OnClickListener negListener,
                                        String posText, View.OnClickListener posListener) {
        showTwoButtonDialog(activity, null, message, negText, negListener, posText, posListener, "");
    }

    public static void showTwoChoiceDialog(Activity activity, String title, String message,
                                           String negText, View.OnClickListener negListener,
                                           String posText, View.OnClickListener posListener) {
        showTwoButtonDialog(activity, title, message, negText, negListener, posText, posListener, "");
    }

    public static void showMustChangeDialog(Activity activity, String title, String message,
                                            String negText, View.OnClickListener negListener,
                                            String posText, View.OnClickListener posListener) {
        showTwoButtonDialog(activity, title, message, negText, negListener, posText, posListener, "");
    }

    public static void showWarnDialog(Activity activity, String title, String message,
                                      String negText, View.OnClickListener negListener,
                                      String posText, View.OnClickListener posListener) {
        showTwoButtonDialog(activity, title, message, negText, negListener, posText, posListener, "");
    }

    /** Three buttons under a message, each closing the dialog before its listener runs. */
    public static void showThreeChoiceDialog(final Activity activity, String message,
                                             String firstText, final View.OnClickListener firstListener,
                                             String secondText, final View.OnClickListener secondListener,
                                             String thirdText, final View.OnClickListener thirdListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        createThreeButtonDialog(activity, null, message, firstText, secondText, thirdText,
                firstListener, secondListener, thirdListener).show().setCanceledOnTouchOutside(false);
    }

    public static void showWrongPasswordDialog(Activity activity, String message,
                                               String firstText, View.OnClickListener firstListener,
                                               String secondText, View.OnClickListener secondListener,
                                               String thirdText, View.OnClickListener thirdListener) {
        showThreeChoiceDialog(activity, message, firstText, firstListener, secondText, secondListener, thirdText, thirdListener);
    }

    // The protocol prompt: the protocol text, a decline and an agree button (agreeText).

    public static void showProtocolDialog(Activity activity, CharSequence protocol, View.OnClickListener declineListener,
                                          View.OnClickListener agreeListener, String rpage, int agreeText) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PingbackSender.sendShowPingback(rpage, "pssdkhf-xy");
        AlertDialog2 dialog = createTwoButtonDialog(activity, null, protocol == null ? null : protocol.toString(),
                activity.getString(R.string.psdk_btn_cancel), declineListener,
                activity.getString(agreeText), agreeListener).show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public static void show(Activity activity, CharSequence protocol, View.OnClickListener declineListener,
                            View.OnClickListener agreeListener, String rpage, int agreeText) {
        showProtocolDialog(activity, protocol, declineListener, agreeListener, rpage, agreeText);
    }

    public static void showProtocolConfirmDialog(Activity activity, CharSequence protocol, View.OnClickListener declineListener,
                                                 View.OnClickListener agreeListener, String rpage, int agreeText) {
        showProtocolDialog(activity, protocol, declineListener, agreeListener, rpage, agreeText);
    }

    public static void showProtocolAgreeDialog(Activity activity, CharSequence protocol, View.OnClickListener declineListener,
                                               View.OnClickListener agreeListener, String rpage, int agreeText) {
        showProtocolDialog(activity, protocol, declineListener, agreeListener, rpage, agreeText);
    }

    public static void showAgreeProtocolDialog(Activity activity, CharSequence protocol, View.OnClickListener declineListener,
                                               View.OnClickListener agreeListener, String rpage, int agreeText) {
        showProtocolDialog(activity, protocol, declineListener, agreeListener, rpage, agreeText);
    }
}
