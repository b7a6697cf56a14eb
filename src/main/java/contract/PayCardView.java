package contract;

import model.OfferAndGiftModel;
import riskmodel.BankRiskSmsRequest;

/**
 * The pay pages' contract between a page and its presenter: PayCardView.
 */
public interface PayCardView {
    void setPresenter(PayCardPresenter presenter);

    void startRiskSmsVerify(BankRiskSmsRequest bankRiskSmsRequest);

    void initViews();

    void showOfferAndGift(OfferAndGiftModel wBankCardOfferAndGiftModel);

    String getSecurityCode();

    String getVerifyCode();

    String getValidityPeriod();

    void onPayResult(String str);

    void showToast(String msg);

    void applyTheme(boolean isNightMode);

    void onPayError(String errorMsg, String code, String lastCurrentCount);

    void showPayFailure(String err);

    void showLoadingRetry();

    void hideLoading();

    void dismissLoading();

    boolean supportsBackNavigation();

    void handleBackPressed();

    void closePage();

    String getOrderCode();

    String getCardId();

    String getRpage();

    void onPageExit();

    void refreshKeyboard();

    void openBankCardPicker();
}
