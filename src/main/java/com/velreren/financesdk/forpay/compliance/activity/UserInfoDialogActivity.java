/*
 * Shows a half-screen user-info dialog inside an otherwise bare activity and reports the user's
 * choice through a static callback. Callers build the launch intent with createIntent, and
 * onCreate reads the same three extras back before showing the dialog. When the dialog reports a
 * result, the activity dismisses the dialog and finishes. It then forwards code 0 as a confirm or
 * 1 as a cancel to sResultCallback and clears that callback; onDestroy clears it too.
 */
package com.velreren.financesdk.forpay.compliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;

import callback2.ResultCallback;

import app.util4.StatusBarUtil;

import paymentui.BaseActivity2;

import userinfodialog.UserInfoHalfDialog;

public class UserInfoDialogActivity extends BaseActivity2 {

    /**
     * Shared static receiver of a single result; it is nulled after a result is forwarded and
     * again in onDestroy, so it must be set anew for each launch.
     */
    public static ResultCallback sResultCallback;

    public UserInfoDialogCommonModel model;
    public String rpage = "";

    public UserInfoHalfDialog dialogFragment;
    public boolean isDark = false;

    /**
     * The three extra keys written here must match those read in onCreate; casting the model to
     * Parcelable selects the Parcelable overload of putExtra.
     */
    public static Intent createIntent(Intent intent, UserInfoDialogCommonModel model, String rpage, boolean isDark) {
        intent.putExtra("request_params_model", (Parcelable) model);
        intent.putExtra("request_params_rpage", rpage);
        intent.putExtra("request_params_isdark", isDark);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.init(this);

        Intent intent = getIntent();
        model = intent.getParcelableExtra("request_params_model");
        rpage = intent.getStringExtra("request_params_rpage");
        // Falls back to light mode when the extra is absent.
        isDark = intent.getBooleanExtra("request_params_isdark", false);
        showDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sResultCallback != null) {
            sResultCallback = null;
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Both requested animations are ignored and replaced with the same no-animation resource,
        // so any transition requested for this activity plays as none.
        super.overridePendingTransition(R.anim.f_s_no_animation_out, R.anim.f_s_no_animation_out);
    }

    public final void notifyConfirm() {
        if (sResultCallback != null) {
            sResultCallback.onResult(0, null);
        }
    }

    public final void notifyCancel() {
        if (sResultCallback != null) {
            sResultCallback.onResult(1, null);
        }
    }


    public final void showDialog() {
        dialogFragment = UserInfoHalfDialog.newInstance(model, rpage, isDark);
        dialogFragment.show(getSupportFragmentManager(), "userInfoHalfScreenDialogFragment");
        dialogFragment.setListener(new ResultCallback() {
            @Override
            public void onResult(int resultCode, DialogFragment dialog) {
                dialog.dismiss();
                UserInfoDialogActivity.this.finish();
                // Codes other than 0 or 1 still close the dialog and the activity but reach no
                // callback.
                if (resultCode == 0) {
                    notifyConfirm();
                } else if (resultCode == 1) {
                    notifyCancel();
                }
                if (sResultCallback != null) {
                    sResultCallback = null;
                }
            }
        });
    }

}
