package contract;

import model.BindInfo;
import model.CardInfo;
import model.CardTypeInfo;

/**
 * The pay pages' contract between a page and its presenter: VerifyView.
 */
public interface VerifyView {
    String getCardNum();

    String getContract();

    String getOrderCode();

    void goToVerifyPage(CardInfo cardInfo);

    boolean isBackPressHandled();

    void clearCardNum();

    void showCardNumError(CardTypeInfo cardTypeInfo);

    void onBackClicked();

    void onBankCardInfoReceived(CardInfo cardInfo);

    void initView();

    void onScanClick();

    void onRequestError(String msg);

    void setPresenter(VerifyPresenter verifyPresenter);

    void applyTheme(boolean nightMode);

    void showCardType(CardTypeInfo cardTypeInfo);

    void onBindInfoLoaded(BindInfo bindInfo);

    void showLoading();

    void onTitleBackClick();

    void onNeedBindPhone();
}
