package tips;

import android.app.Activity;
import android.content.DialogInterface;

import app.dialog2.DialogHelper;

/**
 * The passport pages' tip dialog (an OK button; the listener runs when it closes), as
 * app.dialog2.DialogHelper shows it.
 */
public class TipDialogHelper {

    public static void showTipDialog(Activity activity, String title, String message,
                                     DialogInterface.OnDismissListener listener) {
        DialogHelper.showTipsDialog(activity, title, message, listener);
    }

    public static void showTipDialog(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        DialogHelper.showTips(activity, message, listener);
    }
}
