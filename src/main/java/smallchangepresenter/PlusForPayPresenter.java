package smallchangepresenter;

import android.content.Context;

import com.velreren.financesdk.forpay.R;

import api.PaymentApi;
import app.payverify.model.RiskSmsData;
import app.stats.PaymentStats;
import contract.PlusForPayView;
import network.HttpResponseListener;
import pay.pwd.PwdActivityLauncher;
import smallchangemodel.OrderInfoModel;

/**
 * Pays a wallet-balance order with the pay password or an SMS code. The server answers "A00000"
 * paid, "RISK00001" when it sent a risk SMS (its token in smsKey), "ERR00004" a wrong SMS code,
 * "ERR00003" a wrong password; any other answer ends the page with its message.
 */
public class PlusForPayPresenter implements contract.PlusForPayPresenter {
    public PlusForPayView view;

    public PlusForPayPresenter(PlusForPayView view) {
        this.view = view;
    }

    @Override
    public void payWithPwd(String rpage, OrderInfoModel orderInfo, String password, String verifyToken, String smsCode) {
        pay(rpage, orderInfo, password, verifyToken, smsCode);
    }

    @Override
    public void verifySms(String rpage, OrderInfoModel orderInfo, String verifyToken, String smsCode) {
        pay(rpage, orderInfo, "", verifyToken, smsCode);
    }

    private void pay(final String rpage, OrderInfoModel orderInfo, final String password, String verifyToken, String smsCode) {
        PaymentApi.payByBalance(orderInfo.orderCode, password, "", verifyToken, smsCode)
                .enqueue(new HttpResponseListener<RiskSmsData>() {
                    @Override
                    public void onResponse(RiskSmsData result) {
                        view.dismissLoading();
                        if (result == null) {
                            view.showErrorRes(R.string.p_getdata_error);
                            return;
                        }
                        PaymentStats.reportPaySubmit(rpage, "A00000".equals(result.code) ? "success" : "fail", "");
                        if ("A00000".equals(result.code)) {
                            view.onPaySuccess();
                        } else if ("RISK00001".equals(result.code)) {
                            view.onRiskVerify(result.smsKey, password);
                        } else if ("ERR00004".equals(result.code)) {
                            view.showErrorToast(result.msg);
                            view.onSmsDialogBack();
                        } else if ("ERR00003".equals(result.code)) {
                            view.onPwdReset();
                            view.showResetDialog(result.msg);
                        } else {
                            view.showResultDialog(result);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        view.dismissLoading();
                        view.showErrorRes(R.string.p_network_error);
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
                    view.onSmsCodeSent(result.smsKey);
                } else {
                    view.onSmsRetry();
                    view.showErrorToast(result == null ? null : result.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                view.dismissLoading();
                view.onSmsRetry();
                view.showErrorRes(R.string.p_network_error);
            }
        });
    }

    /** Opens the pay password pages to set a new password (action 1002, as the password panel's hint does). */
    @Override
    public void resetPwd(Context context) {
        PwdActivityLauncher.startAction(context, 1002);
    }
}
