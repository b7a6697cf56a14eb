package contract;

import android.widget.TextView;
import model.BankCardInfo;
import model.BindCardResult;
import paymentui.PageTitleInfo;

/**
 * The pay pages' contract between a page and its presenter: IBankCardVerifyView, the bank card
 * check page under its own names; the defaults answer its presenter's names (BankCardVerifyView).
 */
public interface IBankCardVerifyView extends BankCardVerifyView {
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

    default String getUserCardId() {
        return getIdNumber();
    }

    default String getCardNum() {
        return getBankCardNumber();
    }

    default String getUserMobile() {
        return getPhoneNumber();
    }

    default String getCardValidity() {
        return getValidity();
    }

    default String getCardCvv2() {
        return getSecurityCode();
    }

    default TextView getSmsCodeView() {
        return getMsgCodeView();
    }

    default String getSmsCode() {
        return getMsgCode();
    }

    default void showCardInfo(BankCardInfo cardInfo) {
        showVerifyInfo(cardInfo);
    }

    default void onRightTextClicked() {
        onBackAction();
    }

    /** The card row opens the card list to pick another bound card. */
    default void onBankCardClicked() {
        openSetPwdPage();
    }
}
