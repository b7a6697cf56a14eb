package contract;

import app.payverify.model.RiskSmsData;

/**
 * The pay pages' contract between a page and its presenter: FingerprintPayView.
 */
public interface FingerprintPayView {
    void returnToPayPage();

    void backToPayActivity();

    void showPayError(RiskSmsData smsData);

    void showFingerprintError(String msg);

    void showErrorDialog(String msg);

    void showToast(String message);

    void showToastRes(int resId);

    void onPaySuccess();

    void dismissLoading();

    void onCancelPay();

    void onSmsSent(String smsCode);

    void onSmsVerifyRequired(String verifySmS, String bankCode);

    void resetSmsDialog();

    void onSmsDialogDismissed();

    void onFingerprintFailed();
}
