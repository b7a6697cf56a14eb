package paycallback;

import payresult.PayVerifyCallback;

/**
 * Hears a payment as it runs. The wallet calls onResult when a wallet step ends (a payment:
 * resultCode 1 is paid, any other code is not; or a guide) with the wallet's text; a listener
 * overrides onResult or onPayResult. A page that dispatches a payment hears its status and is
 * asked to verify the user when the server wants it (the page answers through the
 * PayVerifyCallback); the pages name these steps differently, so each name hands on to the next
 * and a page without a verify step declines it.
 */
public interface PayCallback {
    default void onResult(int resultCode, String result) {
        onPayResult(resultCode, result);
    }

    default void onPayResult(int resultCode, String result) {
    }

    default void onPayStatus(int status) {
        onPayStateChanged(status);
    }

    default void onPayStateChanged(int status) {
        onItemSelected(status);
    }

    default void onItemSelected(int status) {
    }

    default void onNeedVerify(String code, String message, PayVerifyCallback callback) {
        onPayResult(code, message, callback);
    }

    default void onPayResult(String code, String message, PayVerifyCallback callback) {
        showVerifyDialog(code, message, callback);
    }

    default void showVerifyDialog(String code, String message, PayVerifyCallback callback) {
        showIdnoCheck(code, message, callback);
    }

    default void showIdnoCheck(String code, String message, PayVerifyCallback callback) {
        callback.onCancel();
    }

    default void onCancel() {
    }

    /**
     * A pay task (chain.CashierTask) waits on the server: step 2 submits the order, 4 checks its
     * result. dismissLoading ends the wait.
     */
    default void showLoading(int step) {
        onPayStatus(step);
    }

    default void dismissLoading() {
    }

    default void setStep(int step) {
        showLoading(step);
    }

    default void hide() {
        dismissLoading();
    }

    default void showVerify(String code, String message, PayVerifyCallback callback) {
        onNeedVerify(code, message, callback);
    }

    /**
     * The digital-currency pay page's end: code and message of a paid order, or of a failure
     * ("-199" cancelled, "-1" error).
     */
    default void onSuccess(String code, String message) {
    }

    default void onFail(String code, String message) {
    }
}
