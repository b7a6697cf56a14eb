package smallchangepresenter;

import com.velreren.financesdk.forpay.R;

import api.PaymentApi;
import contract.SetPwdPresenter;
import contract.SetPwdView;
import model.SmsSendResult;
import network.HttpResponseListener;

/**
 * The first entry of a new pay password: the server checks it ("SUC00000" accepted), and an
 * accepted password goes on to the confirming step.
 */
public class SetPwdFirstStepPresenter implements SetPwdPresenter {
    public SetPwdView view;

    public SetPwdFirstStepPresenter(SetPwdView view) {
        this.view = view;
    }

    @Override
    public void submitPassword(final String pwd) {
        PaymentApi.requestSmsCode(pwd).enqueue(new HttpResponseListener<SmsSendResult>() {
            @Override
            public void onResponse(SmsSendResult result) {
                if (result == null) {
                    view.showToast(R.string.p_getdata_error);
                } else if ("SUC00000".equals(result.code)) {
                    view.onPasswordEntered(pwd);
                } else {
                    view.showToast(result.message);
                }
            }

            @Override
            public void onError(Exception e) {
                view.showToast(R.string.p_network_error);
            }
        });
    }
}
