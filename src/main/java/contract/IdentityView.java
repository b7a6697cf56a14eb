package contract;

import paycontract.VerifyIdPresenter;

/**
 * The pay pages' contract between the identity page and its presenter (IdentityVerifyPresenter):
 * IdentityView.
 */
public interface IdentityView {
    void setPresenter(VerifyIdPresenter presenter);

    String getIdCode();

    String getUserId();

    void showLoading();

    void showTip(String message);

    void onVerifySuccess();

    void onBack();

    void onRightTextClicked();

    void clearName();

    void clearIdNumber();
}
