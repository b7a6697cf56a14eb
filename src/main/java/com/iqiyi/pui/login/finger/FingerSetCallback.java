/*
 * Result handler for the enroll request of FingerLoginHelper.registerFingerprint, holding the
 * activity, page and countdown handler needed afterwards. Success enables finger login, sends the
 * FINGER_SET_RESULT_SUCCESS local broadcast and goes back from the page. P01100 starts an
 * action-32 SMS check to the account phone, and P00405 on an SMS code page with a handler is shown
 * on that page. Other failures show an alert whose FingerSetDismissListener ends the flow.
 */
package com.iqiyi.pui.login.finger;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import app.toast2.DialogHelper;
import finger.FingerLoginApi;
import app.pagestack.BaseAccountPage;
import app.api.ActionCallback2;
import app.login.sms.CountdownHandler;
import app.verify.PhoneVerifyCodeUI;
import app2.VipUtil;

public final class FingerSetCallback implements ActionCallback2 {
    public final AccountBaseActivity activity;
    public final BaseAccountPage page;
    public final CountdownHandler handler;

    public FingerSetCallback(AccountBaseActivity activity, BaseAccountPage page, CountdownHandler handler) {
        this.activity = activity;
        this.page = page;
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        this.activity.dismissLoadingBar();
        String uNickName = VipUtil.getUserName();
        String successText = this.activity.getString(R.string.psdk_set_finger_success, new Object[]{uNickName});
        ToastUtils2.showTextToast(this.activity, successText);
        FingerLoginApi.setFingerLoginEnabled(true);
        FingerLoginHelper.broadcastFingerResult(this.activity, "FINGER_SET_RESULT_SUCCESS");
        FingerLoginHelper.returnToPreviousPageEntry(this.activity, this.page);
    }

    @Override
    public void onFailed(String failNo, String failMsg) {
        // The loading bar stays up here; FingerSmsVerifyCallback dismisses it when the SMS request
        // answers.
        if ("P01100".equals(failNo)) {
            FingerLoginHelper.startFingerRegisterSms(this.activity, VipUtil.getPhone(), "", "");
        } else if ("P00405".equals(failNo) && (this.page instanceof PhoneVerifyCodeUI) && this.handler != null) {
            this.activity.dismissLoadingBar();
            FingerLoginHelper.finishOrNotifyErrorEntry(this.activity, this.page, this.handler, failNo, failMsg);
        } else {
            this.activity.dismissLoadingBar();
            DialogHelper.showAlertDialog(this.activity, failMsg, new FingerSetDismissListener(this));
        }
    }

    @Override
    public void onNetworkError() {
        this.activity.dismissLoadingBar();
        ToastUtils2.showToast(this.activity, R.string.psdk_tips_network_fail_and_try);
        // Calls finishOrNotifyError with an empty code and message, as the alert path does on
        // dismissal.
        FingerLoginHelper.finishOrNotifyErrorEntry(this.activity, this.page, this.handler, "", "");
    }
}
