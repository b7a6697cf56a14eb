/*
 * Extends BaseView with VoidCallback. It exposes its Activity, reports start and stop, receives
 * login results with a cashier response, and is told of share success.
 */
package app.view;

import android.app.Activity;

import app.base.BaseView;
import app.cashier2.CashierResponse;

public interface ShareHost extends BaseView<VoidCallback> {

    Activity getActivity3();

    void onStart5();

    void onStop5();

    void onLoginResult(boolean task, CashierResponse user, String error);

    void onShareSuccess(String username, String serial, String title, String key);
}
