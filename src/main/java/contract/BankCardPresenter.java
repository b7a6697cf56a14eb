package contract;

import android.view.View;

/**
 * The pay pages' contract between a page and its presenter: BankCardPresenter.
 */
public interface BankCardPresenter {
    void getData();

    View.OnClickListener getOnClickListener();

    boolean isActive();
}
