package contract;

import android.widget.TextView;

import model.BankCardInfo;
import model.BindCardResult;

/**
 * The pay pages' contract between the bank card check page and its presenter
 * (app.pay.verify.BankCardVerifyPresenter): BankCardVerifyView.
 */
public interface BankCardVerifyView {
    void setPresenter(BankCardVerifyPresenter presenter);

    String getUserCardId();

    String getCardNum();

    String getCardId();

    String getRealName();

    String getUserMobile();

    String getCardValidity();

    String getCardCvv2();

    TextView getSmsCodeView();

    String getSmsCode();

    void showLoading();

    void dismissLoading();

    void showTip(String message);

    void showCardInfo(BankCardInfo cardInfo);

    void onVerifySuccess(BindCardResult bindCardResult);

    void onRightTextClicked();

    void onBankCardClicked();

    void onBackClicked();
}
