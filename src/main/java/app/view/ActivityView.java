/*
 * Extends BaseView with Item as its type argument. It reports start and stop, errors given as a
 * name, code and description, and login results with recharge info. It also exposes its Activity.
 */
package app.view;

import android.app.Activity;

import app.base.BaseView;
import app.cashier2.RechargeInfo;

public interface ActivityView extends BaseView<Item> {

    void onStart3();

    void onStop3();

    void onShowError(String name, String code, String desc);

    void onLoginResult(boolean login, RechargeInfo product, String item);

    Activity getActivity2();
}
