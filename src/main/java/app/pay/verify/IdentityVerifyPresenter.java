/*
 * Handles an identity-check step. When the next button is pressed, it sends the id code and name
 * from the page with a verify type chosen by page mode, then reports the outcome to the view.
 * onClick also routes the back, right-text and two clear buttons to the page.
 */
package app.pay.verify;

import android.app.Activity;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import util.PageModeUtil;
import util.StringUtils2;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import log3.LogHelper;

import analytics.Analytics;
import tracker.PayEventTracker;

import contract.IdentityPresenter;
import contract.IdentityView;

import network.HttpResponseListener;

import model.PwdResponse;

import api.PayApi;

public class IdentityVerifyPresenter implements IdentityPresenter, View.OnClickListener {

    public Activity activity;

    public IdentityView page;

    public IdentityVerifyPresenter(Activity activity, IdentityView page) {
        this.page = page;
        this.activity = activity;
        this.page.setPresenter(this);
    }

    public final void submitIdentity() {
        Analytics.track("20", "verify_identity", null, "next");
        PayEventTracker.trackClick("pay_verify_identity", "verify_identity", "next");

        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.show(activity, activity.getString(R.string.p_network_error));
            return;
        }

        String idCode = this.page.getIdCode();
        String idName = this.page.getUserId();
        // Mode 1000 sends verifyType "0"; every other mode sends "1".
        String verifyType = PageModeUtil.getMode() == 1000 ? "0" : "1";

        page.showLoading();
        PayApi.verifyIdentity(idCode, idName, verifyType)
                .sendRequest(new HttpResponseListener<PwdResponse>() {

                    // A transport failure is logged and shows an empty tip, which is the same as
                    // what a null response shows.
                    @Override
                    public void onFailure(Exception e) {
                        LogHelper.logException(e);
                        page.showTip("");
                    }

                    @Override
                    public void onResponse(PwdResponse verifyIdResponse) {
                        if (verifyIdResponse == null) {
                            page.showTip("");
                            return;
                        }
                        // Success carries no payload; the page's onVerifySuccess is called without
                        // arguments.
                        if ("SUC00000".equals(verifyIdResponse.code)) {
                            page.onVerifySuccess();
                        } else {
                            page.showTip(verifyIdResponse.msg);
                        }

                    }
                });

    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public boolean isActive() {
        return true;
    }


    // View.OnClickListener

    @Override
    public void onClick(View view) {
        // Ids not matched here fall through with no action.
        int id = view.getId();
        if (id == R.id.phoneTopBack) {
            this.page.onBack();
        } else if (id == R.id.phoneRightTxt) {
            this.page.onRightTextClicked();
        } else if (id == R.id.p_w_name_close_img) {
            this.page.clearName();
        } else if (id == R.id.p_w_id_close_img) {
            this.page.clearIdNumber();
        } else if (id == R.id.p_w_next_btn) {
            submitIdentity();

        }
    }

}
