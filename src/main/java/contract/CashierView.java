package contract;

import app.view.ShareHost;
import app.view.VoidCallback;

import android.app.Activity;
import app.cashier2.CashierResponse;
import payresult.PayVerifyCallback;

/**
 * The pay pages' contract between a page and its presenter: CashierView. The presenter
 * (cashier.pay.PayStatusPresenter) talks to it as a ShareHost; the defaults hand those calls to
 * the page's own names. A PayBaseFragment ends the loading itself (onStart5).
 */
public interface CashierView extends ShareHost {
    void showVerifyingTip();

    void showCashierData(boolean isFoldCashier, CashierResponse cashierResponse, String msg);

    void showDataError(String str, String str2, String str3, String str4);

    Activity getHostActivity();

    void onRetry(int i);

    void onBindPresenter(VoidCallback presenter);

    void onNeedVerify(String str, String str2, PayVerifyCallback callback);

    @Override
    default Activity getActivity3() {
        return getHostActivity();
    }

    @Override
    default void onStop5() {
        showVerifyingTip();
    }

    @Override
    default void onLoginResult(boolean isFoldCashier, CashierResponse cashierResponse, String msg) {
        showCashierData(isFoldCashier, cashierResponse, msg);
    }

    @Override
    default void onShareSuccess(String msg, String time, String errorType, String errorCode) {
        showDataError(msg, time, errorType, errorCode);
    }

    @Override
    default void setPresenter(VoidCallback presenter) {
        onBindPresenter(presenter);
    }
}
