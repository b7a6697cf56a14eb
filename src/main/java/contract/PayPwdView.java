package contract;

import android.content.Context;

/**
 * The pay pages' contract between the password page (SetPayPwdFragment) and its presenter
 * (PayCodeSetPresenter): PayPwdView. The defaults answer the presenter's names.
 */
public interface PayPwdView {
    void setPresenter(PayPwdPresenter presenter);

    void setPwdMode(boolean isFirst);

    String getToken();

    Context getHostContext();

    void reportDuration();

    void onCancel();

    void onBack();

    void onDismiss();

    void onRetry();

    void onResult(String message);

    boolean isInputValid();

    void showLoading();

    void dismissLoading();

    void showTip(String message);

    default void showFirstStep(boolean isFirst) {
        setPwdMode(isFirst);
    }

    default void exitPage() {
        onCancel();
    }

    default String getPhoneToken() {
        return getToken();
    }

    default Context getPageContext() {
        return getHostContext();
    }

    /** The first entry was accepted: its round's time is reported before the second round starts. */
    default void onCodeAccepted() {
        reportDuration();
    }

    default void onRightTextClicked() {
        onCancel();
    }
}
