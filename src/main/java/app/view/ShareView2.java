/*
 * Extends BaseView with ShareCallback. It shows a share request, reports start and stop, shows
 * errors and pay results, and opens a cashier detail together with a link.
 */
package app.view;

import app.base.BaseView;
import app.cashier2.CashierDetail;
import app.cashier2.PayResult;
import app.cashier2.ShareRequest;

public interface ShareView2 extends BaseView<ShareCallback> {

    void showShare(ShareRequest shareItem);

    void onStart4();

    void onStop4();

    void onShowError(String money, String repay, String name);

    void onShow(PayResult repay);

    void onOpen(CashierDetail shareInfo, String link);
}
