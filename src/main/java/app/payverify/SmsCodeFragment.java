/*
 * Handles the SMS code step of a card payment. onCreate parses the activity intent's "json_data"
 * with Gson into smsParams. smsParams holds the mobile number, token and protocol number, which
 * are used for the masked-number tip and for new code requests. The presenter, attached through
 * attachPresenter, gets each completed code with the channel code and device ID. It answers
 * through onStatusLoaded, onSmsError and onSmsPaySuccess. orderCode keeps the payload from the
 * last success, so back handling and the result page can pass it on.
 */
package app.payverify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.velreren.financesdk.forpay.R;

import app.analytics.Analytics;
import app.payverify.model.PaySuccessInfo;
import app.payverify.model.SmsCodeRequest;
import app.payverify.model.SmsInfo;
import app.payverify.model.SmsStatusInfo;
import contract.SmsCodePresenter;
import contract.SmsCodeView;
import entry.PayActivityNames;
import app.platform.ChannelCodes;
import app.device.DeviceUtil2;
import util.MaskUtil;
import app.util.StringUtil;
import util.TextFormatUtil;
import app.util.ToastUtil;
import paymentui.SmsBaseFragment;
import java.util.Map;

public class SmsCodeFragment extends SmsBaseFragment implements SmsCodeView{
    public SmsCodePresenter presenter;
    public SmsCodeRequest smsParams;

    public String orderCode = "";

    @Override
    public boolean isInterceptingBack() {
        return true;
    }

    @Override
    public void onCodeInputComplete(String code) {
        Analytics.builder("t", "20").add("rpage", "input_smscode").add("rseat", "finish").send();
        Analytics.clickEvent("pay_input_smscode", "input_smscode", "finish");
        // Progress is shown before the pay request, so onBackHandled treats the page as loading
        // until a result arrives.
        showProgress();
        String cCode = ChannelCodes.getChannelCodeFor(getContext());
        String deviceId = DeviceUtil2.getDeviceId(getContext());
        presenter.payWithCode(cCode, code, deviceId);
    }

    @Override
    public void onResendCode() {
        // Redraws the tip from the current smsParams before asking for a new code with its token
        // and protocol number.
        showLoadingDialog();
        showSmsTip();
        Analytics.builder("t", "20").add("rpage", "input_smscode").add("rseat", "get_sms").send();
        Analytics.clickEvent("pay_input_smscode", "input_smscode", "get_sms");
        presenter.sendSmsCode(smsParams.smsToken, smsParams.protocolNo, ChannelCodes.getChannelCodeFor(getContext()));
    }

    public void showSmsTip() {
        SmsInfo smsInfo = new SmsInfo();
        // The mobile number goes through maskMobile before it is displayed.
        String tip = getString(R.string.f_p_sms_tip_prefix) + MaskUtil.maskMobile(smsParams.mobile);
        smsInfo.mainTip = TextFormatUtil.highlight(tip, app.restrictions.con.b(getContext(), R.color.f_title_color));
        showSmsInfo(smsInfo);
    }

    @Override
    public SmsCodeRequest getSmsParams() {
        return smsParams;
    }

    @Override
    public void onStatusLoaded(SmsStatusInfo smsStatusInfo) {
        // Each field is copied with nulls turned into empty strings, so a later resend uses the
        // refreshed token and protocol number.
        smsParams.bankName = StringUtil.nullToEmpty(smsStatusInfo.bankName);
        smsParams.protocolNo = StringUtil.nullToEmpty(smsStatusInfo.protocolNo);
        smsParams.cardNoTail = StringUtil.nullToEmpty(smsStatusInfo.cardNoTail);
        smsParams.smsToken = StringUtil.nullToEmpty(smsStatusInfo.token);
        showSmsTip();
    }

    @Override
    public void onSmsError(String error) {
        if (isActive()) {
            // The toast appears only on an active page, but the error is always logged.
            ToastUtil.showToast(getActivity(), error);
        }
        logSmsError(error);
    }

    public final void logSmsError(String error) {
        // A null or empty error is logged as "".
        error = TextUtils.isEmpty(error) ? "" : error;
        Analytics.builder("t", "21").add("rpage", "input_smscode").add("rseat", "error_msg").add("mcnt", error).send();
        Map<String, String> errRv = Analytics.newParams();
        errRv.put("err_msg", error);
        Analytics.sendEvent("21", "pay_input_smscode", "input_smscode", "error_msg", errRv);
    }

    public void openOrderPage(PaySuccessInfo data) {
        Bundle bundle = new Bundle();
        bundle.putString("order_code", data.orderCode);
        // Sends event 3 with the order code in the bundle and the result JSON as the tag.
        dispatchEventWithTag(3, bundle, data.resultJson);
    }

    @Override
    public void onSmsPaySuccess(final PaySuccessInfo data) {
        Analytics.sendEvent("21", null, "pay_success", null);
        Analytics.blockShow("pay_input_smscode", "pay_success");
        // Set before the isActive check, so onBackHandled can send it even when the page was
        // inactive at that moment.
        orderCode = data.resultJson;
        if (!isActive()) {
            return;
        }
        if (PayActivityNames.showResultPage) {
            showPayResultPage(getString(R.string.f_string_pay_result),
                    getString(R.string.p_complete),
                    getString(R.string.p_pay_success),
                    v -> {
                        // Only a recommendFlag of exactly "1" goes on to event 4; any other value,
                        // including null, opens the order page with event 3.
                        if (!TextUtils.equals(data.recommendFlag, "1")) {
                            openOrderPage(data);
                            return;
                        }
                        Analytics.builder("rpage", "input_smscode").add("block", "success").send();
                        Analytics.blockShow("pay_input_smscode", "success");
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("to_recommand_from_page", 1);
                        // Inside the lambda, this is the fragment, so the tag is the orderCode
                        // stored above.
                        dispatchEventWithTag(4, bundle1, getOrderCode(this));
                    }
            );
        } else {
            dispatchEventWithTag(9, null, orderCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String str = intent.getStringExtra("json_data");
            // smsParams stays null when the extra is missing or empty, yet showSmsTip in
            // onViewCreated reads smsParams.mobile, so this extra is required.
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                smsParams = gson.fromJson(str, SmsCodeRequest.class);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // attachPresenter must have been called before the fragment is destroyed, because
        // presenter is dereferenced here.
        presenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.builder("t", "22").add("rpage", "input_smscode").send();
        Analytics.pageShow("pay_input_smscode");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showSmsTip();
    }

    @Override
    public void onBackHandled() {
        Analytics.builder("t", "20").add("rpage", "input_smscode").add("rseat", "back").send();
        Analytics.clickEvent("pay_input_smscode", "input_smscode", "back");
        // While loading, back is ignored; once a result is shown, event 9 carries orderCode; in
        // any other state the page simply goes back.
        if (stateManager.getCurrentState() == loadingState) {
            if (loadingState.isLoading()) {
                return;
            }
            if (loadingState.isResultShown()) {
                dispatchEventWithTag(9, null, orderCode);
                return;
            }
        }
        goBack();
    }

    public static String getOrderCode(SmsCodeFragment smsCodeFragment) {
        return smsCodeFragment.orderCode;
    }

    public void attachPresenter(SmsCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }
}
