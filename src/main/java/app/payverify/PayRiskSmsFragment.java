/*
 * Runs the SMS verification step of a risk-checked payment. onCreate reads a BankRiskSmsRequest
 * from the arguments, builds the SMS header from its risk data and hands the request to the
 * presenter. That presenter must already be set through setPresenter. Code entry and resend
 * requests go to the presenter, which answers through onCodeSent, onRiskPaySuccess, onError and
 * showErrorDialog. payResultJson keeps the latest success payload, so the back handler can forward
 * it once the result is on screen.
 */
package app.payverify;

import android.os.Bundle;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import app.analytics.Analytics;
import app.analytics.Analytics;
import riskmodel.BankRiskSmsRequest;
import entry.PayActivityNames;
import app.payverify.model.RiskSmsData;
import app.payverify.model.SmsInfo;
import contract.RiskSmsPresenter;
import contract.RiskSmsView;
import util.ResourceUtil;
import app.util.StringUtil;
import util.TextFormatUtil;
import app.util.ToastUtil;
import paymentui.SmsBaseFragment;
import dialog.LoadingDialog2;

public class PayRiskSmsFragment extends SmsBaseFragment implements RiskSmsView {
    public BankRiskSmsRequest riskRequest;
    public RiskSmsPresenter presenter;

    public SmsInfo smsInfo;
    public String payResultJson = "";

    /**
     * Null tip parts become empty strings, so a label "Phone" with a null value gives "Phone:".
     * The countdown is always "60".
     */
    public final SmsInfo buildSmsInfo(RiskSmsData data) {
        SmsInfo smsInfo = new SmsInfo();
        smsInfo.title = getString(R.string.f_c_input_sms_code_title);
        String tip = StringUtil.nullToEmpty(data.tipLabel) + ":" + StringUtil.nullToEmpty(data.tipValue);
        smsInfo.mainTip = TextFormatUtil.highlight(tip, app.restrictions.con.b(getContext(), R.color.f_title_color));
        smsInfo.countdownSeconds = "60";
        smsInfo.timeTip = getString(R.string.f_string_sms_time_tip);
        return smsInfo;
    }

    @Override
    public void onCodeInputComplete(String code) {
        Analytics.sendEvent("20", "pay_risk", null, "next");
        Analytics.clickEvent("pay_risk","pay_risk","next");

        presenter.verifySmsCode(code);
    }

    @Override
    public void onResendCode() {
        presenter.sendSmsCode();
    }

    @Override
    public void onCodeSent() {
        dismissLoading();
        // Shows the header built in onCreate again, rather than building a new one.
        showSmsInfo(smsInfo);
    }

    // Creates a new dialog on every call and stores it in payDialog.
    public final LoadingDialog2 createLoadingDialog() {
        payDialog = LoadingDialog2.create(getActivity(), null);
        payDialog.setTitleVisible(false);
        payDialog.setCancelable(false);
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.setTitleText("");
        payDialog.setTitleSize(18);
        payDialog.setMessageSize(16f);
        payDialog.setButtonSize(18f);
        return payDialog;
    }

    @Override
    public void showErrorDialog(String msg) {
        // Returns early on an inactive page, so that no dialog is built for it.
        if (!isActive()) {
            return;
        }
        // createLoadingDialog also stores the new dialog in payDialog, so the following lines
        // configure that same dialog.
        createLoadingDialog().setSubTitleText("");
        payDialog.setButtonBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        payDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know),
                (dialog, which) -> dialog.dismiss());
        // Both the plain and the coloured button only dismiss the dialog.
        payDialog.setColoredButton(getResources().getString(R.string.f_w_i_know),
                ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00),
                (dialog, which) -> dialog.dismiss());
        payDialog.setContentText(msg);
        payDialog.show();
    }

    @Override
    public void onRiskPaySuccess(String resultJson) {
        // Stored before the isActive check, so onBackHandled can still forward the payload later.
        payResultJson = resultJson;
        if (!isActive()) {
            return;
        }

        // With the result page enabled, event 4 (the JSON plus recommend-from-page 1) is sent only
        // when the user taps its button; otherwise event 9 is sent at once.
        if (PayActivityNames.showResultPage) {
            showPayResultPage(getString(R.string.f_string_pay_result),
                    getString(R.string.p_complete),
                    getString(R.string.p_pay_success),
                    v -> {
                        Bundle data = new Bundle();
                        data.putString("pay_result_json_data", resultJson);
                        data.putInt("to_recommand_from_page", 1);
                        dispatchEventWithTag(4, data, resultJson);
                    });
        } else {
            dispatchEventWithTag(9, null, resultJson);
        }
    }

    @Override
    public void onError(String msg) {
        if (!isActive()) {
            return;
        }
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void onWarning(String msg) {
    }

    @Override
    public void setPresenter(RiskSmsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    public void hideLoading() {
        showProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold "bank_pay_risk_sms_request" with its riskData, and presenter
        // must be set before onCreate, because all three are dereferenced here.
        riskRequest = (BankRiskSmsRequest) getArguments().getSerializable("bank_pay_risk_sms_request");
        smsInfo = buildSmsInfo(riskRequest.riskData);
        presenter.setRiskRequest(riskRequest);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showSmsInfo(smsInfo);
        Analytics.sendEvent("22", "pay_risk", null, null);
        Analytics.pageShow("pay_risk");
    }

    @Override
    public boolean isInterceptingBack() {
        return true;
    }

    @Override
    public void onBackHandled() {
        Analytics.sendEvent("20", "pay_risk", null, "back");
        Analytics.clickEvent("pay_risk","pay_risk","back");
        // While loading, back is ignored; once a result is shown, event 9 carries payResultJson;
        // in any other state the page simply goes back.
        if (stateManager.getCurrentState() == loadingState) {
            if (loadingState.isLoading()) {
                return;
            }
            if (loadingState.isResultShown()) {
                dispatchEventWithTag(9, null, payResultJson);
                return;
            }
        }
        goBack();
    }

    @Override
    public void applyTheme(boolean nightMode) {
        super.applyTheme(nightMode);
    }

}
