package contract;

import android.view.View;

/**
 * The pay pages' contract between a page and its presenter: BankCardPresenter. The defaults answer
 * the bank card check page's names for it (BankCardVerifyPresenter).
 */
public interface BankCardPresenter extends BankCardVerifyPresenter {
    void getData();

    View.OnClickListener getOnClickListener();

    boolean isActive();

    @Override
    default View.OnClickListener getClickListener() {
        return getOnClickListener();
    }

    @Override
    default boolean canSubmit() {
        return isActive();
    }
}
