package contract;

import android.view.View;

import paymentui.PageTitleInfo;

/**
 * The pay pages' contract between a page and its presenter: CardPresenter.
 */
public interface CardPresenter extends PageTitleInfo {
    View.OnClickListener getClickListener();

    void getData();
}
