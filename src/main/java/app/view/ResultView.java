/*
 * Extends BaseView with AuthListener and is told of failures with a response, tag, message and
 * exception.
 */
package app.view;

import app.base.BaseView;
import app.cashier2.CashierResponse;

public interface ResultView extends BaseView<AuthListener> {

    void onFailed(CashierResponse code, String tag, String message, Exception qrResult);
}
