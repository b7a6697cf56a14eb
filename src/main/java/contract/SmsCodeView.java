package contract;

import app.payverify.model.PaySuccessInfo;
import app.payverify.model.SmsCodeRequest;
import app.payverify.model.SmsStatusInfo;

/**
 * The pay pages' contract between a page and its presenter: SmsCodeView.
 */
public interface SmsCodeView {
    boolean isInterceptingBack();

    void onCodeInputComplete(String code);

    void onResendCode();

    SmsCodeRequest getSmsParams();

    void onStatusLoaded(SmsStatusInfo smsStatusInfo);

    void onSmsError(String error);

    void onSmsPaySuccess(PaySuccessInfo data);

    void onBackHandled();

    void dismissLoading();
}
