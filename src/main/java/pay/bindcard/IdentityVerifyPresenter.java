/*
 * Handles the identity page: the constructor registers the presenter with the view, and onClick
 * routes back, clear-field and next taps by view id, with the next button running verifyIdentity.
 * That method logs the tap, then, when online, sends the view's id number and user id to
 * AuthApi.verifyIdentity and reports success or the server message back to the view.
 */
package pay.bindcard;

import android.app.Activity;
import android.view.View;

import authapi.AuthApi;

import authmodel.AuthResponse;

import com.velreren.financesdk.forpay.R;

import contract.AuthNamePresenter;
import contract.AuthNameView;

import log3.LogHelper;

import network.HttpResponseListener;

import util.StringUtils2;

import pingback.PingbackBuilder;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import tracker.PayEventTracker;

public class IdentityVerifyPresenter implements AuthNamePresenter, View.OnClickListener {

    public AuthNameView view;
    public Activity activity;

    public IdentityVerifyPresenter(Activity activity, AuthNameView view) {
        this.view = view;
        this.activity = activity;
        view.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.phoneTopBack) {
            view.goBack();
        } else if (id == R.id.p_w_name_close_img) {
            view.clearName();
        } else if (id == R.id.p_w_id_close_img) {
            view.clearIdNumber();
        } else if (id == R.id.p_w_next_btn) {
            verifyIdentity();
        }
    }

    public final void verifyIdentity() {
        // Both tracking calls fire before the network check, so the tap is logged even when
        // offline.
        PingbackBuilder.send("20", "verify_identity", null, "next");
        PayEventTracker.trackClick("pay_verify_identity", "verify_identity", "next");
        String idNumber;
        String userId;
        if (!StringUtils2.isNetworkAvailable(activity)) {
            // idNumber is reused to hold the toast text; no request is sent and showLoading is not
            // called.
            idNumber = activity.getString(R.string.p_network_error);
            ToastUtils2.show(activity, idNumber);
        } else {
            idNumber = view.getIdNumber();
            userId = view.getUserId();
            view.showLoading();
            // The third argument is always the fixed string "0".
            AuthApi.verifyIdentity(idNumber, userId, "0")
                    .sendRequest(new HttpResponseListener<AuthResponse>() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            LogHelper.logException(error);
                            // Request failures show an empty error text, so the view gets no
                            // server message.
                            view.showError("");
                        }

                        @Override
                        public void onResponse(AuthResponse response) {
                            // Only SUC00000 counts as verified; any other code passes the server's
                            // msg to showError.
                            if ("SUC00000".equals(response.code)) {
                                view.onIdentityVerified();
                            } else {
                                view.showError(response.msg);
                            }

                        }
                    });
        }

    }
}
