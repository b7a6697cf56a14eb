package contract;

import android.view.View;

import paycontract.VerifyIdPresenter;

/**
 * The pay pages' contract between a page and its presenter: IdentityPresenter. The defaults answer
 * the identity page's names for it (VerifyIdPresenter).
 */
public interface IdentityPresenter extends VerifyIdPresenter {
    View.OnClickListener getOnClickListener();

    boolean isActive();

    @Override
    default View.OnClickListener getClickListener() {
        return getOnClickListener();
    }

    @Override
    default boolean checkValid() {
        return isActive();
    }
}
