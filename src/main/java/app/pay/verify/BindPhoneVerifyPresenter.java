/*
 * Runs a phone verification step. It requests an SMS code, keeps the returned token, and then
 * submits that token with the code the user typed. The kind of SMS request depends on the page
 * mode read from PageModeUtil. onClick routes the send and next buttons to sendSms and submitPhone
 * and passes the other taps to the page. Errors go back to the page as tips, and a successful
 * check is handed to the page's onVerifySuccess.
 */
package app.pay.verify;

import android.app.Activity;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import util.PageModeUtil;
import util.StringUtils2;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import analytics.Analytics;
import tracker.PayEventTracker;

import contract.AppConfigManager;
import contract.BindPhoneView;

import network.HttpResponseListener;

import model.SmsResponse;
import model.BindCardResult;

import api.PayApi;

public class BindPhoneVerifyPresenter implements AppConfigManager, View.OnClickListener {

    public Activity activity;

    public BindPhoneView page;

    /**
     * Starts as an empty string and is replaced by the token from each successful SMS response;
     * submitPhone sends whatever it holds at that moment.
     */
    public String token = "";


    public BindPhoneVerifyPresenter(Activity activity, BindPhoneView page) {
        this.activity = activity;
        this.page = page;
        this.page.setPresenter(this);
    }

    /**
     * Both analytics events are recorded before the connectivity check, so a tap made while
     * offline is still counted.
     */
    public final void sendSms() {

        Analytics.track("20", "verify_bind_phone", null, "send_sms");
        PayEventTracker.trackClick("pay_verify_bind_phone", "verify_bind_phone", "send_sms");

        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.show(activity, activity.getString(R.string.p_network_error));
            return;
        }

        String verifyType, idCode, idName, cardLimitToken;

        // In mode 1001 the request carries verifyType 2 and the page's card-limit token, with
        // empty identity fields. In any other mode it carries verifyType 1 with the id code and
        // name from the page and an empty card-limit token.
        if (PageModeUtil.getMode() == 1001) {
            verifyType = "2";
            idCode = "";
            idName = "";
            cardLimitToken = page.getCardLimitToken();
        } else  {
            verifyType = "1";
            idCode = page.getIdCode();
            idName = page.getIdName();
            cardLimitToken = "";
        }

        PayApi
                .sendVerifySms(verifyType, idCode, idName, cardLimitToken)
                .sendRequest(new HttpResponseListener<SmsResponse>() {

                    @Override
                    public void onFailure(Exception e) {
                        page.showTip(activity.getString(R.string.p_network_error));
                    }

                    @Override
                    public void onResponse(SmsResponse response) {
                        // Only the "SUC00000" code saves the token and disables the send button;
                        // any other code shows the server's message as a tip.
                        if (response != null) {
                            if ("SUC00000".equals(response.code)) {
                                token = response.token;
                                page.setSmsButtonEnabled(false);
                            } else {
                                page.showTip(response.msg);
                            }
                        } else {
                            page.showTip("");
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
    public void onClick(View v) {

        // Ids not matched here fall through with no action.
        int id = v.getId();
        if (id == R.id.p_w_get_msg_code_tv) {
            sendSms();
        } else if (id == R.id.p_w_next_btn) {
            submitPhone();
        } else if (id == R.id.phoneRightTxt) {
            page.onRightTextClicked();
        } else if (id == R.id.phoneTopBack) {
            page.onBack();
        }
    }

    /**
     * Records the next-button events before checking connectivity, then verifies the stored token
     * together with the typed code. No loading indicator is shown around this request.
     */
    public final void submitPhone() {
        Analytics.track("20", "verify_bind_phone", null, "next");
        PayEventTracker.trackClick("pay_verify_bind_phone", "verify_bind_phone", "next");

        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.show(activity, activity.getString(R.string.p_network_error));
            return;
        }

        PayApi.verifySmsCode(token, page.getSmsCode())
                .sendRequest(new HttpResponseListener<BindCardResult>() {

                    @Override
                    public void onFailure(Exception e) {
                        // Failures show the network error; empty responses show an empty tip, with
                        // no message from the server.
                        page.showTip(activity.getString(R.string.p_network_error));
                    }

                    @Override
                    public void onResponse(BindCardResult response) {
                        if (response != null) {
                            if ("SUC00000".equals(response.code)) {
                                page.onVerifySuccess(response);
                            } else {
                                page.showTip(response.msg);
                            }
                        } else {
                            page.showTip("");
                        }
                    }
                });
    }
}
