package contract;

import riskmodel.BankRiskSmsRequest;

/** What the bank card pay page and its presenter ask of the activity that hosts them (WBankCardPayActivity). */
public interface PayCardCallback {
    void switchToFingerprintPay(int type, String cardId);

    void switchToPasswordPay();

    void onRiskSmsRequired(BankRiskSmsRequest request);

    void closePay();

    void showLoading();

    void hideLoading();

    void onPayFailed(boolean paySuccess, String errMsg);
}
