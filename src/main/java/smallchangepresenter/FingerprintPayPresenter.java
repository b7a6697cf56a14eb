package smallchangepresenter;

import com.velreren.financesdk.forpay.R;

import api.PaymentApi;
import app.payverify.model.RiskSmsData;
import app.player.PlayerListener;
import contract.FingerprintPayView;
import network.HttpResponseListener;
import passport.fingerprint.FingerprintPayUtils;
import smallchangemodel.OrderInfoModel;

/**
 * Pays a wallet-balance order by fingerprint: the passport module signs the order's challenge,
 * the sign pays the order, and a risk SMS ("RISK00001") is answered with the same sign and the
 * code. A cancelled fingerprint goes back to the password page.
 */
public class FingerprintPayPresenter implements contract.FingerprintPayPresenter {
    public FingerprintPayView view;
    public String fingerprintSign = "";

    public FingerprintPayPresenter(FingerprintPayView view) {
        this.view = view;
    }

    @Override
    public void start(final OrderInfoModel orderInfo, int supportType) {
        FingerprintPayUtils.getFingerprintSignChallenge(orderInfo.orderCode, new PlayerListener() {
            @Override
            public void onPrepared() {
                view.backToPayActivity();
            }

            @Override
            public void onStop() {
                view.onFingerprintFailed();
            }

            @Override
            public void onError(String sign) {
                fingerprintSign = sign;
                pay(orderInfo, "", "");
            }
        });
    }

    @Override
    public void verifySms(OrderInfoModel orderInfo, String smsKey, String smsCode) {
        pay(orderInfo, smsKey, smsCode);
    }

    private void pay(OrderInfoModel orderInfo, String smsKey, String smsCode) {
        view.onCancelPay();
        PaymentApi.payByBalance(orderInfo.orderCode, "", fingerprintSign, smsKey, smsCode)
                .enqueue(new HttpResponseListener<RiskSmsData>() {
                    @Override
                    public void onResponse(RiskSmsData result) {
                        view.dismissLoading();
                        if (result == null) {
                            view.showToastRes(R.string.p_getdata_error);
                        } else if ("A00000".equals(result.code)) {
                            view.onPaySuccess();
                        } else if ("RISK00001".equals(result.code)) {
                            view.onSmsVerifyRequired(result.smsKey, "");
                        } else if ("ERR00004".equals(result.code)) {
                            view.showToast(result.msg);
                            view.onSmsDialogDismissed();
                        } else {
                            view.showPayError(result);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        view.dismissLoading();
                        view.showToastRes(R.string.p_network_error);
                    }
                });
    }

    @Override
    public void sendSms(OrderInfoModel orderInfo) {
        PaymentApi.sendBalancePaySms(orderInfo.orderCode).enqueue(new HttpResponseListener<RiskSmsData>() {
            @Override
            public void onResponse(RiskSmsData result) {
                view.dismissLoading();
                if (result != null && "A00000".equals(result.code)) {
                    view.onSmsSent(result.smsKey);
                } else {
                    view.resetSmsDialog();
                    view.showToast(result == null ? "" : result.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                view.dismissLoading();
                view.resetSmsDialog();
                view.showToastRes(R.string.p_network_error);
            }
        });
    }
}
