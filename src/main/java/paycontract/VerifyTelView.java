package paycontract;

import contract.BindPhoneView;
import model.BindCardResult;

/**
 * The bound-phone page of the password pages, under its own names; the defaults answer its
 * presenter's names (BindPhoneView).
 */
public interface VerifyTelView extends BindPhoneView {
    void onSmsRequestDone(boolean enabled);

    void onTokenReceived(BindCardResult bindCardResult);

    String getMsgCode();

    String getOldPassword();

    String getUserName();

    String getIdNum();

    boolean isInputValid();

    void onResult(String message);

    void onBackKey();

    void onCancel();

    default String getIdCode() {
        return getIdNum();
    }

    default String getIdName() {
        return getUserName();
    }

    /** Mode 1001 identifies the user by what the old-password step handed on. */
    default String getCardLimitToken() {
        return getOldPassword();
    }

    default void setSmsButtonEnabled(boolean enabled) {
        onSmsRequestDone(enabled);
    }

    default String getSmsCode() {
        return getMsgCode();
    }

    default void onVerifySuccess(BindCardResult bindCardResult) {
        onTokenReceived(bindCardResult);
    }

    default void onRightTextClicked() {
        onCancel();
    }

    default void onBack() {
        onBackKey();
    }
}
