package contract;

import android.view.View;
import model.BankCardQuickInfo;
import model.BindInfo;
import dialog.LoadingDialog2;

/**
 * The pay pages' contract between a page and its presenter: VerifyPresenter.
 */
public interface VerifyPresenter {
    void queryBankCardList(String authStat);

    void checkCardBin(String cardNo);

    BankCardQuickInfo buildBankList(BindInfo bindInfo, String header);

    void showBindPhoneDialog();

    void showNotSupportCreditDialog();

    VerifyView getView();

    LoadingDialog2 getDialog();

    boolean isEnabled();

    View.OnClickListener getClickListener();
}
