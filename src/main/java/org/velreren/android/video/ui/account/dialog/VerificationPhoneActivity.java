/*
 * Shows a loading dialog, confirm dialogs, toasts or the lite account screen as chosen by the
 * intent's "which" extra, with an optional "msg" extra; onCreate and onNewIntent both run
 * doAction. The activity finishes when a confirm dialog is dismissed, when the user dismisses the
 * loading dialog, or at once in the toast and redirect cases. isDismissNormal lets a programmatic
 * dismissal (which 1) close the loading dialog without finishing.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import login.LoginManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import app.toast2.LoadingDialog2;

import app.util7.StringUtils2;

import app.dialog2.DialogHelper;
import account.ui.helper.UiHelper;

public class VerificationPhoneActivity extends Activity {
    private Dialog dialog;

    private LoadingDialog2 loadingProgressDialog;

    private String m_msg;

    /**
     * Set just before dismissLoadingProgress dismisses the dialog and cleared by its dismiss
     * listener, so that listener finishes the activity only when the user dismissed it.
     */
    private boolean isDismissNormal = false;

    private void dismissLoadingProgress() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            isDismissNormal = true;
            loadingProgressDialog.dismiss();
            loadingProgressDialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation.
        overridePendingTransition(0, 0);
    }

    private void doAction(Intent intent) {
        int which = StringUtils2.getIntExtra(intent, "which", -1);
        m_msg = StringUtils2.getStringExtra(intent, "msg");

        // -1 is the default when "which" is absent; nothing is shown and the activity closes.
        if (which == -1) {
            finish();
            return;
        }

        this.showConcreteDialogOrToast(this, which);
        // The field may still hold a dialog from an earlier intent; the listener is attached
        // either way.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    VerificationPhoneActivity.this.finish();
                }
            });
        }

        if (loadingProgressDialog != null) {
            loadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isDismissNormal) {
                        VerificationPhoneActivity.this.finish();
                    }
                    isDismissNormal = false;

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doAction(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are cleared before dismissing so teardown does not trigger finish again.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.setOnDismissListener(null);
            loadingProgressDialog.dismiss();
        }
        dialog = null;
        loadingProgressDialog = null;
        m_msg = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doAction(intent);
    }

    /**
     * Values outside 0 to 6 show nothing and leave the activity open.
     */
    public void showConcreteDialogOrToast(final Activity activity, int which) {
        // show the loading dialog
        if (which == 0) {
            String msg = activity.getString(R.string.psdk_loading_wait);
            // The loading dialog is reused across intents; back cancels it but touches outside do
            // not.
            if (loadingProgressDialog == null) {
                loadingProgressDialog = new LoadingDialog2(activity);
            }
            if (loadingProgressDialog.getWindow() != null) {
                loadingProgressDialog.getWindow().setGravity(Gravity.CENTER);
            }
            loadingProgressDialog.setMessage(msg);
            loadingProgressDialog.setCancelable(true);
            loadingProgressDialog.setCanceledOnTouchOutside(false);
            if (!StringUtils2.isEmpty(msg)) {
                loadingProgressDialog.updateMessage(msg);
            }
            loadingProgressDialog.show();
        }
        // 结束
        else if (1 == which) {
            dismissLoadingProgress();
        }
        // 验证手机号的弹出层
        else if (2 == which) {
            String title = activity.getString(R.string.psdk_verification_phone_entrance_title);
            String msg = activity.getString(R.string.psdk_verify_phone_by_law);
            String btn1 = activity.getString(R.string.psdk_phone_my_account_cancel);
            String btn2 = activity.getString(R.string.psdk_please_verify_phone);

            dialog = DialogHelper.showConfirmDialog(activity, title, msg, btn1, btn2, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears LoginManager's encoded state before opening the account activity with
                    // argument 16.
                    LoginManager.getInstance().setEncodedState(false, 0);

                    UiHelper.toAccountActivity(activity, 16, false, -1);
                }
            }, true);

        }
        // 操作频繁
        else if (3 == which) {

            String title = activity.getString(R.string.psdk_frequent_operation_tip);
            String msg = activity.getString(R.string.psdk_frequent_operation_try_later);
            String btn1 = activity.getString(R.string.psdk_btn_OK);
            // One button and no click listener; the dismiss listener from doAction finishes the
            // activity.
            dialog = DialogHelper.showConfirmDialog(activity, title, msg, btn1, null, null, false);
        }
        // for network error
        else if (4 == which) {
            // Only null falls back to the network error text; an empty msg is toasted as it is.
            if (m_msg != null) {
                ToastUtils2.showToast(activity, m_msg);
            } else {
                ToastUtils2.showToast(activity, activity.getString(R.string.psdk_net_err));
            }
            finish();
        }
        else if (5 == which) {
            finish();
        }
        else if (6 == which) {
            Bundle bundle = new Bundle();
            // Uses the device key as rpage when non-empty, otherwise "passport".
            if (!StringUtils2.isEmpty(LoginManager.getInstance().getDeviceKey())) {
                bundle.putString("rpage", LoginManager.getInstance().getDeviceKey());
            } else {
                bundle.putString("rpage", "passport");
            }
            LiteAccountActivity.show(this, 16, bundle);
            finish();
        }
    }
}
