/*
 * Sends an SMS code to a mobile number and checks a code the user entered, reporting each result
 * to the view. Both calls go straight to PaymentApi with no signing or network check, treat
 * "SUC00000" as the success code, and load fallback messages through getStringIfAttached.
 */
package pay.bindcard;

import com.velreren.financesdk.forpay.R;

import contract.SmsVerifyPresenter;
import contract.PayPasswordView;

import model.SmsSendResult;
import model.VerifyCodeResult;

import api.PaymentApi;

import network.HttpRequest;
import network.HttpResponseListener;

public class VerifyCodePresenter implements SmsVerifyPresenter {
    public PayPasswordView view;

    public VerifyCodePresenter(PayPasswordView view) {
        this.view = view;
    }

    /**
     * Dialogs are dismissed on every outcome, before the result is examined. A failure code also
     * cancels the view and shows the server message. A null body shows the fetch-data error, and a
     * transport failure shows the network error.
     */
    @Override
    public void requestSmsCode(String mobile) {
        HttpRequest<SmsSendResult> request = PaymentApi.requestSmsCode(mobile);
        request.enqueue(new HttpResponseListener<SmsSendResult>() {
            @Override
            public void onResponse(SmsSendResult sendResult) {
                view.dismissDialogs();
                if (sendResult != null) {
                    if ("SUC00000".equals(sendResult.code)) {
                        view.onPasswordCleared();
                    } else {
                        view.onCancelled();
                        view.showToast(sendResult.message);
                    }
                } else {
                    view.showToast(view.getStringIfAttached(R.string.p_getdata_error));
                }
            }

            @Override
            public void onError(Exception e) {
                view.dismissDialogs();
                view.showToast(view.getStringIfAttached(R.string.p_network_error));
            }
        });
    }

    /**
     * A non-null result dismisses dialogs before its code is checked. A null body only shows the
     * fetch-data error. A transport failure dismisses dialogs and shows the network error.
     */
    @Override
    public void verifyCode(String requestCode, String card_bin, String authCode) {
        HttpRequest<VerifyCodeResult> request = PaymentApi.verifyCode(requestCode, card_bin, authCode);
        request.enqueue(new HttpResponseListener<VerifyCodeResult>() {
            @Override
            public void onResponse(VerifyCodeResult verifyCodeResult) {
                if (verifyCodeResult != null) {
                    view.dismissDialogs();
                    if ("SUC00000".equals(verifyCodeResult.code)) {
                        view.onPayError();
                    } else {
                        view.showToast(verifyCodeResult.message);
                    }
                } else {
                    view.showToast(view.getStringIfAttached(R.string.p_getdata_error));

                }
            }

            @Override
            public void onError(Exception e) {
                view.dismissDialogs();
                view.showToast(view.getStringIfAttached(R.string.p_network_error));
            }
        });
    }
}
