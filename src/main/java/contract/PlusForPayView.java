package contract;

import app.payverify.model.RiskSmsData;

/**
 * The pay pages' contract between a page and its presenter: PlusForPayView.
 */
public interface PlusForPayView {
    void onSmsCodeSent(String verifyToken);

    void onRiskVerify(String payCode, String password);

    void showResetDialog(String msgContent);

    void onSmsRetry();

    void showLoading();

    void dismissLoading();

    void onPwdReset();

    void onSmsDialogBack();

    void showErrorRes(int errorResId);

    void showDialogMessage(String mCode);

    void showAlert(String msgContent);

    void showErrorToast(String msgContent);

    void showResultDialog(RiskSmsData riskSmsData);

    void onPaySuccess();
}
