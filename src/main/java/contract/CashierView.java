package contract;

import app.view.VoidCallback;

import android.app.Activity;
import app.cashier2.CashierResponse;
import payresult.PayVerifyCallback;

/**
 * The pay pages' contract between a page and its presenter: CashierView.
 */
public interface CashierView {
    void showVerifyingTip();

    void showCashierData(boolean isFoldCashier, CashierResponse cashierResponse, String msg);

    void showDataError(String str, String str2, String str3, String str4);

    Activity getHostActivity();

    void onRetry(int i);

    void onBindPresenter(VoidCallback presenter);

    void onNeedVerify(String str, String str2, PayVerifyCallback callback);
}
