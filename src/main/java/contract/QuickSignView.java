package contract;

import android.content.Context;

/**
 * The pay pages' contract between a page and its presenter: QuickSignView.
 */
public interface QuickSignView {
    void showLoading();

    void dismissLoading();

    void showMessage(String msg);

    void onBindResult(String result,String orderCode);

    Context getContext();
}
