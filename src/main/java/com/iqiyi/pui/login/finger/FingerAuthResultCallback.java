/*
 * Takes the string result of the finger check that FingerPreRegisterCallback starts, and decides
 * how that registration flow goes on, reading the activity, page and handler from the callback
 * that created it. An empty result shows the set-failed toast and leaves the finger page, and
 * "cancel" sends a cancel pingback and leaves it. Any other value is treated as the finger
 * response and submitted through submitFingerResponse.
 */
package com.iqiyi.pui.login.finger;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.icommunication.Callback;

import app.util7.PingbackSender;
import app.util7.StringUtils2;

public class FingerAuthResultCallback extends Callback<String> {
    public final FingerPreRegisterCallback callback;

    public FingerAuthResultCallback(FingerPreRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        if (StringUtils2.isEmpty(response)) {
            this.callback.activity.dismissLoadingBar();
            ToastUtils2.showToast(this.callback.activity, R.string.psdk_finger_set_failed);
            FingerLoginHelper.returnFromFinger(this.callback.activity, this.callback.page);
        } else if ("cancel".equals(response)) {
            PingbackSender.sendPingback("psprt_cncl", "check_finger");
            this.callback.activity.dismissLoadingBar();
            FingerLoginHelper.returnFromFinger(this.callback.activity, this.callback.page);
        } else {
            FingerLoginHelper.submitFingerResponseEntry(this.callback.activity, this.callback.page, this.callback.handler, response);
        }
    }
}
