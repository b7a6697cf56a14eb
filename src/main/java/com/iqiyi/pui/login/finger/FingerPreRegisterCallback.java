/*
 * Handles the server reply to FingerLoginHelper.checkFingerRegistration and keeps the activity,
 * page and handler for the rest of that registration flow. Success dismisses the loading bar and
 * starts the finger check with PassportApi's secure and device keys, passing itself to
 * FingerAuthResultCallback, which reads these fields. A failure code goes to the loose handler,
 * where P01100 starts an SMS check that does not report to the login callback. A network error
 * toasts and runs finishOrNotifyError.
 */
package com.iqiyi.pui.login.finger;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import finger.FingerAuthApi;
import app.pagestack.BaseAccountPage;
import app.api.ActionCallback2;
import app.api.PassportApi;
import app.login.sms.CountdownHandler;

public final class FingerPreRegisterCallback implements ActionCallback2 {
    public final PBActivity activity;
    public final BaseAccountPage page;
    public final CountdownHandler handler;

    public FingerPreRegisterCallback(PBActivity activity, BaseAccountPage page, CountdownHandler handler) {
        this.activity = activity;
        this.page = page;
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        this.activity.dismissLoadingBar();
        FingerAuthApi.checkFingerAuth(PassportApi.getInstance()
                        .getSecureKey(),
                PassportApi.getInstance()
                        .getDeviceKey(),
                new FingerAuthResultCallback(this));
    }

    @Override
    public void onFailed(String failNo, String error) {
        FingerLoginHelper.handleFingerResultLooseEntry(this.activity, failNo, error, this.page, this.handler);
    }

    @Override
    public void onNetworkError() {
        this.activity.dismissLoadingBar();
        ToastUtils2.showToast(this.activity, R.string.psdk_tips_network_fail_and_try);
        FingerLoginHelper.finishOrNotifyErrorEntry(this.activity, this.page, this.handler, "", "");
    }
}
