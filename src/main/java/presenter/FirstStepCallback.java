package presenter;

import com.velreren.financesdk.forpay.R;

import api.PaymentApi;
import contract.SetPwdPresenter;
import contract.SetPwdView;
import model.VerifyCodeResult;
import network.HttpResponseListener;

/**
 * The confirmed new pay password: the server sets it ("SUC00000" set). The wallet's own password
 * has no order, so the order and channel are empty.
 */
public class FirstStepCallback implements SetPwdPresenter {
    public SetPwdView view;

    public FirstStepCallback(SetPwdView view) {
        this.view = view;
    }

    @Override
    public void submitPwd(String pwd) {
        PaymentApi.verifyCode("", pwd, "").enqueue(new HttpResponseListener<VerifyCodeResult>() {
            @Override
            public void onResponse(VerifyCodeResult result) {
                if (result == null) {
                    view.showErrorRes(R.string.p_getdata_error);
                    view.reshowKeyboard();
                } else if ("SUC00000".equals(result.code)) {
                    view.onPwdSetSuccess();
                } else {
                    view.showToast(result.message);
                    view.reshowKeyboard();
                }
            }

            @Override
            public void onError(Exception e) {
                view.showErrorRes(R.string.p_network_error);
                view.reshowKeyboard();
            }
        });
    }
}
