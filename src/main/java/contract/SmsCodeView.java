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

    /** The presenter's names for the page's steps. */
    default void hideLoading() {
        dismissLoading();
    }

    default void onPollFinished() {
        dismissLoading();
    }

    default void showToast(String message) {
        onSmsError(message);
    }

    default void onCheckSuccess(SmsStatusInfo info) {
        onStatusLoaded(info);
    }

    default SmsCodeRequest getRequest() {
        return getSmsParams();
    }

    default void onPaySuccess(PaySuccessInfo info) {
        onSmsPaySuccess(info);
    }
}
