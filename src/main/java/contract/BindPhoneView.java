package contract;

import model.BindCardResult;
import paycontract.VerifyTelPresenter;

/**
 * The pay pages' contract between the bound-phone page and its presenter
 * (BindPhoneVerifyPresenter): BindPhoneView.
 */
public interface BindPhoneView {
    void setPresenter(VerifyTelPresenter presenter);

    String getCardLimitToken();

    String getIdCode();

    String getIdName();

    void showTip(String message);

    void setSmsButtonEnabled(boolean enabled);

    String getSmsCode();

    void onVerifySuccess(BindCardResult bindCardResult);

    void onRightTextClicked();

    void onBack();
}
