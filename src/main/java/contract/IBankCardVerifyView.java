package contract;

import android.widget.TextView;
import model.BankCardInfo;
import model.BindCardResult;
import paymentui.PageTitleInfo;

/**
 * The pay pages' contract between a page and its presenter: IBankCardVerifyView.
 */
public interface IBankCardVerifyView {
    void setupTitle(PageTitleInfo titleInfo);

    void initView();

    String getPhoneNumber();

    String getIdNumber();

    String getBankCardNumber();

    String getRealName();

    String getValidity();

    String getSecurityCode();

    String getCardId();

    String getMsgCode();

    void onVerifySuccess(BindCardResult bindCardResult);

    void openSetPwdPage();

    TextView getMsgCodeView();

    boolean canSubmit();

    void setPresenter(BankCardVerifyPresenter presenter);

    void applyTheme(boolean themeChanged);

    void showLoading();

    void onReloadClick();

    void showError(String message);

    void showVerifyInfo(BankCardInfo cardInfo);

    void onBackClicked();

    void onBackAction();
}
