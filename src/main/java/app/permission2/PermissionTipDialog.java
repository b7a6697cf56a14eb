/*
 * Shows a one-button permission explanation dialog: its title, a description, and a left button
 * whose text colour comes from the caller and whose label comes from a resource. listener.onShown
 * runs before the dialog appears. A tap on the button dismisses the dialog and then calls
 * onConfirmed. The listener is used without a null check, so it must not be null.
 */
package app.permission2;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.ui.PluginCustormerDialogView;

import dialog2.PayBaseDialog;

public class PermissionTipDialog {

    public static void showTipDialog(final Activity activity, String title, String desc, int color, final PermissionTipListener listener) {
        SpannableString spannableString = new SpannableString(desc);
        PluginCustormerDialogView dialogView = new PluginCustormerDialogView(activity);
        final PayBaseDialog dialog = PayBaseDialog.create(activity, dialogView);
        // Called before show(), so onShown runs while the dialog is not yet visible.
        listener.onShown();
        dialogView.setTitle(title).setContent(spannableString).setLeftButtonTextColor(color)
                  .setLeftButtonText(activity.getResources().getString(R.string.f_m_denied_permission_location_dialog_left_btn))
                  .setLeftButtonListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          dialog.dismiss();
                          listener.onConfirmed();
                      }
                  });
        // Back press and outside touches cannot close it, so only the left button wired here
        // closes the dialog and leads to onConfirmed.
        dialog.setCancelable(false);
        dialog.show();
    }

    public interface PermissionTipListener {
        void onConfirmed();

        void onShown();
    }
}
